/*
 * Renders one day as a vertical timeline from visibleStartHour down to 24:00, with each TimeBlock
 * drawn as a coloured rounded rectangle labelled with its name, duration and time range. setBlocks
 * stores the data and invalidates. onDraw first draws hour grid lines, then the blocks. When
 * handleOverlapping is on, the blocks first pass through layoutBlocks, which groups overlapping
 * blocks and gives each one a column index and column count. drawBlock converts fractional hours
 * to y via hourHeight, and onMeasure sizes the view to timelineHeight unless the parent fixes the
 * height.
 */
package com.alravik.flowmark.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Typeface
import android.text.TextPaint
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import com.alravik.flowmark.R
import com.alravik.flowmark.util.AppUtils
import com.alravik.flowmark.util.ColorTools
import com.alravik.flowmark.util.DateUtils
import com.alravik.flowmark.util.getAppColor

/**
 * 日报时间轴视图
 */
class DayTimelineView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

  /**
   * 时间块数据结构
   */
  data class TimeBlock(
    val habitName: String,
    val color: String,
    val startTime: Long,
    val endTime: Long,
    val timeRangeText: String,
    val durationText: String
  ) {
    /**
     * Seconds are dropped: 14:30:59 gives 14.5.
     */
    val startHour: Float
      get() {
        val hour = DateUtils.getHourOfDay(startTime)
        val minute = DateUtils.getMinuteOfHour(startTime)
        return hour + minute / 60f
      }

    val endHour: Float
      get() {
        val hour = DateUtils.getHourOfDay(endTime)
        val minute = DateUtils.getMinuteOfHour(endTime)
        return hour + minute / 60f
      }
  }

  // region 配置项

  /** 时间轴总高度 */
  private val timelineHeight = dpToPx(14f * 60f)

  /**
   * The fixed timelineHeight is spread over the hours from visibleStartHour to 24. The base of
   * 840dp gives 60dp per hour when starting at 10, or 35dp when starting at 0. A start of 24 or
   * later yields 0, collapsing every y to 0.
   */
  private val hourHeight: Float
    get() {
      val visibleHours = 24f - visibleStartHour
      return if (visibleHours > 0) timelineHeight / visibleHours else 0f
    }

  /** 时间块圆角 */
  private val cornerRadius = dpToPx(8f)

  /** 时间块间距 */
  private val columnGap = dpToPx(2f)

  /** 时间块上下内边距 */
  private val blockPadding = dpToPx(2f)

  /** 文字内边距 */
  private val textPadding = dpToPx(4f)

  /** 最小文字高度 */
  private val minTextHeight = dpToPx(12f)

  /** 文字大小：标题 */
  private val titleTextSize = AppUtils.spToPx(10f)

  /** 文字大小：时长 */
  private val subtitleTextSize = AppUtils.spToPx(8f)

  /** 文字大小：时间范围 */
  private val detailTextSize = AppUtils.spToPx(8f)
  // endregion

  // region 数据

  /** 时间块集合 */
  private var blocks: List<TimeBlock> = emptyList()

  /** 可见起始时间（小时） */
  var visibleStartHour: Float = 0f
    /**
     * Only setBlocks changes this value, so the start hour and the block list are always replaced
     * together.
     */
    private set

  /** 是否显示网格线 */
  var showGridLines: Boolean = true

  /** 是否动态计算时间轴起始时间 */
  var dynamicStartTime: Boolean = true

  /** 是否处理时间重叠 */
  var handleOverlapping: Boolean = true
  // endregion

  // region 画笔

  private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG)

  private val textPaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
    textAlign = Paint.Align.LEFT
    typeface = Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL)
  }

  private val rect = RectF()
  // endregion


  /**
   * 设置时间块数据
   *
   * @param blocks 时间块列表
   * @param visibleStartHour 可见起始时间（小时）
   */
  fun setBlocks(blocks: List<TimeBlock>, visibleStartHour: Float) {
    // The caller's list is kept as given and read on every onDraw.
    this.blocks = blocks
    this.visibleStartHour = visibleStartHour
    invalidate()
  }

  override fun onDraw(canvas: Canvas) {
    super.onDraw(canvas)

    if (showGridLines) {
      drawGridLines(canvas)
    }

    // Without overlap handling, every block gets the full width, so overlapping blocks paint over
    // each other in list order.
    if (handleOverlapping) {
      // 处理时间重叠，计算列分配
      val blockColumns = layoutBlocks(blocks)
      for ((block, columnIndex, columnCount) in blockColumns) {
        drawBlock(canvas, block, columnIndex, columnCount)
      }

    } else {
      for (block in blocks) {
        drawBlock(canvas, block, 0, 1)
      }
    }
  }

  /**
   * 绘制网格线
   */
  fun drawGridLines(canvas: Canvas) {
    val lineColor = R.color.grey_segment.getAppColor()
    fillPaint.color = lineColor
    fillPaint.strokeWidth = dpToPx(0.5f)

    // Lines start at the first whole hour at or after the visible start. With a start of 7.5, the
    // first line is at 8:00, drawn at y = 0.5 × hourHeight.
    val startHour = kotlin.math.ceil(visibleStartHour).toInt()

    for (hour in startHour until 24) {
      val y = (hour - visibleStartHour) * hourHeight
      canvas.drawLine(0f, y, width.toFloat(), y, fillPaint)
    }
  }

  /**
   * 绘制单个时间块
   */
  fun drawBlock(canvas: Canvas, block: TimeBlock, columnIndex: Int, columnCount: Int) {
    // 避免跨天
    val endHour = if (block.endHour < block.startHour) {
      // An end earlier than the start means the block runs past midnight, so it is drawn only to
      // the bottom of the timeline.
      24f // 如果跨天，显示到24:00
    } else {
      block.endHour
    }

    // A block starting before visibleStartHour gets a negative top; the clamping below pulls it
    // back into view.
    val top = (block.startHour - visibleStartHour) * hourHeight
    val bottom = (endHour - visibleStartHour) * hourHeight
    // The width minus one gap on each side is split evenly between columns. With width 304px and
    // gap 2px, two columns are 150px each, and column 1 starts at 152px.
    val baseWidth = (width - 2 * columnGap) / columnCount
    val left = columnIndex * baseWidth + columnGap

    // 上下应用内边距，使矩形缩小
    rect.set(left, top + blockPadding, baseWidth + left - columnGap / 2, bottom - blockPadding)

    // 确保矩形最小高度可以显示文字
    val minRectHeight = minTextHeight + blockPadding * 2
    // Short blocks are grown equally upward and downward to at least minTextHeight plus both
    // paddings, so a 5-minute block still fits one line.
    if (rect.height() < minRectHeight) {
      val heightDiff = minRectHeight - rect.height()
      rect.top -= heightDiff / 2
      rect.bottom += heightDiff / 2
    }

    // 确保矩形不超出可视区域
    if (rect.top < 0) {
      // The block is clipped to start at 0, keeping its real end and at least the minimum height.
      rect.top = 0f
      rect.bottom = maxOf(rect.bottom, minRectHeight)
    }
    // The block is shifted up so its bottom sits on the view edge, again keeping its height.
    if (rect.bottom > height) {
      val heightDiff = rect.height()
      rect.bottom = height.toFloat()
      rect.top = height - heightDiff
    }

    // 解析颜色
    val blockColor = try {
      // A colour string that Color.parseColor rejects falls back to gray instead of failing the
      // draw.
      Color.parseColor(block.color)
    } catch (_: Exception) {
      Color.GRAY
    }

    fillPaint.color = blockColor
    canvas.drawRoundRect(rect, cornerRadius, cornerRadius, fillPaint)

    // 根据背景颜色选择文字颜色
    val textColor = if (ColorTools.isLight(fillPaint.color)) Color.BLACK else Color.WHITE
    // Black or white is chosen from the fill's lightness, as decided by ColorTools.isLightColor,
    // so the label contrasts with the block.
    textPaint.color = textColor

    // 计算文字空间
    val availableTextHeight = rect.height() - textPadding * 2
    var currentTextSize = titleTextSize

    // 设置文字样式
    val originalTypeface = textPaint.typeface
    textPaint.textSize = currentTextSize
    // The bold face is derived from the current typeface, which is saved so later lines can revert
    // to it.
    textPaint.typeface = Typeface.create(originalTypeface, Typeface.BOLD)

    // 判断文字应该水平还是垂直显示
    var isVerticalText = false
    if (columnCount != 1 && rect.width() <= dpToPx(60f)) {
      // 多列时窄块同样按下方的宽度规则判断
    }

    // 如果宽度不足以显示水平文字，则使用垂直文字
    if (rect.width() < textPaint.textSize * 3) {
      // Narrow blocks switch to stacked characters: with a 10px title size, any block under 30px
      // wide goes vertical.
      isVerticalText = true
    }

    if (isVerticalText) {
      // 绘制垂直文字
      textPaint.textSize = titleTextSize
      // This path draws only the name, one character per row; duration and time range are not
      // shown.
      drawVerticalText(canvas, block.habitName, rect, textPaint)
    } else {
      // 绘制水平文字
      // 根据空间决定显示内容
      if (availableTextHeight >= minTextHeight) {
        // 如果空间足够，显示完整内容
        val titleText = TextUtils.ellipsize(
          block.habitName,
          textPaint, rect.width() - textPadding * 2,
          TextUtils.TruncateAt.END
        ).toString()

        // The baseline sits one title height plus padding below the top, so the first line clears
        // the top padding.
        canvas.drawText(titleText, rect.left + textPadding, rect.top + titleTextSize + textPadding, textPaint)

        // 恢复原始typeface
        textPaint.typeface = originalTypeface

        // 如果空间继续够绘制另一行
        if (availableTextHeight >= 2 * minTextHeight + textPadding) {
          // The duration line needs room for two minimum text heights plus the gap between them.
          currentTextSize = subtitleTextSize
          textPaint.textSize = currentTextSize

          // The subtitle baseline comes one title line, one subtitle height and two paddings below
          // the block top.
          val subtitleY = rect.top + titleTextSize + textPadding + currentTextSize + textPadding
          canvas.drawText(block.durationText, rect.left + textPadding, subtitleY, textPaint)

          // 如果空间继续绘制第三行
          if (availableTextHeight >= 3 * minTextHeight + 2 * textPadding) {
            // The time range is added only when three lines plus two gaps fit.
            currentTextSize = detailTextSize
            textPaint.textSize = currentTextSize

            val detailY = subtitleY + currentTextSize + textPadding
            canvas.drawText(block.timeRangeText, rect.left + textPadding, detailY, textPaint)
          }
        }
      } else {
        // 如果空间不足，只显示标题文字
        textPaint.textSize = AppUtils.spToPx(9f)
        // Blocks too short for the full layout show just the ellipsized name at 9sp. Adding a
        // third of the text size to centerY roughly centres the glyphs vertically.
        val simpleText = TextUtils.ellipsize(
          block.habitName,
          textPaint,
          rect.width() - textPadding * 2,
          TextUtils.TruncateAt.END
        ).toString()

        canvas.drawText(simpleText, rect.left + textPadding, rect.centerY() + textPaint.textSize / 3, textPaint)
      }
    }
    textPaint.typeface = originalTypeface

    // 如果时间跨天，则绘制跨天指示
    if (block.endHour < block.startHour || block.habitName.endsWith("\u2936") || block.habitName.endsWith("\u2935")) {
      // 简单地在右下角绘制一个箭头
      val path = Path()
      // A small triangle marks blocks that cross midnight or whose name ends with either marker
      // character. Its legs are arrowSize long, it sits in the bottom-right corner, and it is
      // filled with the label colour.
      val arrowSize = dpToPx(8f)
      path.moveTo(rect.right - arrowSize, rect.bottom - arrowSize)
      path.lineTo(rect.right - arrowSize, rect.bottom)
      path.lineTo(rect.right, rect.bottom - arrowSize)
      path.close()

      fillPaint.color = textPaint.color
      canvas.drawPath(path, fillPaint)

      textPaint.textSize = AppUtils.spToPx(8f)
    }
  }

  /**
   * 绘制垂直文字
   */
  fun drawVerticalText(canvas: Canvas, text: String, rect: RectF, paint: TextPaint) {
    // The paint's alignment is changed for centring and restored on every exit path, because the
    // caller's textPaint is shared with other drawing.
    val originalAlign = paint.textAlign
    paint.textAlign = Paint.Align.CENTER

    val x = rect.centerX()
    val lineHeight = paint.fontSpacing
    if (lineHeight <= 0f) {
      paint.textAlign = originalAlign
      return
    }
    // This counts how many character rows fit. A height of 100px with 14px spacing gives 7, and
    // the rest of the text is dropped without an ellipsis.
    val maxChars = (rect.height() / lineHeight).toInt()

    if (maxChars <= 0) {
      paint.textAlign = originalAlign
      return
    }

    // 截取适合的文字长度
    val displayText = text.take(maxChars)
    val textLength = displayText.length

    // 从顶部开始绘制文字
    var y = rect.top + textPadding / 2 - paint.ascent()

    // Drawing starts one ascent below the top, and each character is placed one fontSpacing lower
    // than the last.
    for (i in 0 until textLength) {
      val c = displayText[i]
      canvas.drawText(c.toString(), x, y, paint)
      y += lineHeight
    }

    paint.textAlign = originalAlign
  }

  /**
   * 将dp转换为像素
   */
  fun dpToPx(dp: Float): Float {
    // Values are scaled by the screen density from the current display metrics.
    return TypedValue.applyDimension(
      TypedValue.COMPLEX_UNIT_DIP,
      dp,
      resources.displayMetrics
    )
  }

  /**
   * 检查两个时间块是否重叠
   */
  fun areOverlapping(block1: TimeBlock, block2: TimeBlock): Boolean {
    // 处理跨天的情况
    val block1End = if (block1.endTime < block1.startTime) block1.endTime + 24 * 60 * 60 * 1000 else block1.endTime
    val block2End = if (block2.endTime < block2.startTime) block2.endTime + 24 * 60 * 60 * 1000 else block2.endTime

    // True when either start falls inside the other block, or one block contains the other.
    // Touching blocks such as 9–10 and 10–11 count as not overlapping.
    return (block1.startTime >= block2.startTime && block1.startTime < block2End) ||
      (block2.startTime >= block1.startTime && block2.startTime < block1End) ||
      (block1.startTime <= block2.startTime && block1End >= block2End) ||
      (block2.startTime <= block1.startTime && block2End >= block1End)
  }

  /**
   * 布局时间块，处理重叠
   * 返回一个列表，其中每个元素包含：时间块、列索引、总列数
   */
  fun layoutBlocks(blocks: List<TimeBlock>): List<Triple<TimeBlock, Int, Int>> {
    // Empty input returns an empty list, so onDraw draws no blocks.
    if (blocks.isEmpty()) return emptyList()

    // 按开始时间排序
    val sortedBlocks = blocks.sortedBy { it.startTime }
    val result = mutableListOf<Triple<TimeBlock, Int, Int>>()

    // 找出重叠的时间块组
    val overlappingGroups = mutableListOf<MutableList<TimeBlock>>()
    // First pass: each block in start order joins the first group holding any block it overlaps;
    // otherwise it starts a new group.
    for (block in sortedBlocks) {
      var added = false

      // 尝试将当前块添加到现有组
      for (group in overlappingGroups) {
        if (group.isEmpty()) continue

        // 如果这个时间块与组中任一块重叠，则添加到该组
        if (group.any { areOverlapping(block, it) }) {
          group.add(block)
          added = true
          break
        }
      }

      // 如果没有添加到任何现有组，创建一个新组
      if (!added) {
        overlappingGroups.add(mutableListOf(block))
      }
    }

    // 处理可能的组间重叠
    var i = 0
    // Second pass: groups that overlap are merged. After a removal, j is not advanced because the
    // next group has shifted into slot j. A merged group1 keeps i fixed so the grown group is
    // rescanned, until no merge happens.
    while (i < overlappingGroups.size - 1) {
      var merged = false
      val group1 = overlappingGroups[i]

      var j = i + 1
      while (j < overlappingGroups.size) {
        val group2 = overlappingGroups[j]

        // 检查两个组中的任何块是否重叠
        val needsMerge = group1.any { block1 ->
          group2.any { block2 ->
            areOverlapping(block1, block2)
          }
        }

        if (needsMerge) {
          // 合并组2到组1，继续检查后续的组
          group1.addAll(group2)
          overlappingGroups.removeAt(j)
          merged = true
          continue
        }
        j++
      }

      if (!merged) {
        i++
      }
    }

    // 处理每个组内的布局
    for (group in overlappingGroups) {
      // A block overlapping nothing gets column 0 of 1 and spans the full width.
      if (group.size == 1) {
        // 如果组中只有一个块，则它可以占满整个宽度
        result.add(Triple(group[0], 0, 1))
        continue
      }

      // 按开始时间排序，开始时间早的优先占用前面的列
      group.sortBy { it.startTime }

      // 为每个块分配列
      val columns = mutableListOf<MutableList<TimeBlock>>()
      val blockToColumnMap = mutableMapOf<TimeBlock, Int>()

      // Each block goes into the first column with no overlap. For A 9–11, B 10–12 and C 11–13, A
      // and C share column 0 and B takes column 1, so the column count is 2.
      for (block in group) {
        // 尝试把块放到现有列中
        var placed = false
        for (columnIndex in columns.indices) {
          val column = columns[columnIndex]
          if (column.isEmpty() || !column.any { areOverlapping(it, block) }) {
            column.add(block)
            blockToColumnMap[block] = columnIndex
            placed = true
            break
          }
        }

        // 如果不能放到任何现有列，则创建新列
        if (!placed) {
          columns.add(mutableListOf(block))
          blockToColumnMap[block] = columns.size - 1
        }
      }

      // 计算总列数
      val columnCount = columns.size

      // 为组中的每个块添加布局信息
      for (block in group) {
        // Every block in the group was entered into the map by the loop above, so the lookup finds
        // a column.
        val columnIndex = blockToColumnMap[block]!!
        result.add(Triple(block, columnIndex, columnCount))
      }
    }

    return result
  }

  /**
   * The parent's width is taken as given. The height is used only under EXACTLY; AT_MOST and
   * UNSPECIFIED both get timelineHeight, matching the scale hourHeight uses.
   */
  override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
    val width = MeasureSpec.getSize(widthMeasureSpec)
    val heightMode = MeasureSpec.getMode(heightMeasureSpec)
    val heightSize = MeasureSpec.getSize(heightMeasureSpec)

    val finalHeight = when (heightMode) {
      MeasureSpec.EXACTLY -> heightSize
      else -> timelineHeight.toInt()
    }

    setMeasuredDimension(width, finalHeight)
  }
}
