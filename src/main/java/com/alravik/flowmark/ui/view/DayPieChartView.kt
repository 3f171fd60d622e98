/*
 * Draws one calendar-day cell: a background shape, then the day number centred over it. Every
 * property setter stores its value and calls invalidate, so onDraw always repaints from the
 * current fields. onDraw picks the shape. When showPieChart is on and colorTags is non-empty,
 * drawPie draws a full circle for one colour or wedges for several. Otherwise it draws a rounded
 * rectangle in rectColor. The text colour depends on hasCheckIn.
 */
package com.alravik.flowmark.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Typeface
import android.text.TextPaint
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.alravik.flowmark.R
import com.alravik.flowmark.util.AppConfig
import com.alravik.flowmark.util.AppUtils

/**
 * 饼图背景的日期视图
 * - 单标签：纯色圆形填充
 * - 多标签：按占比（或等分）扇形饼图
 * - 不显示饼图：rectColor 圆角矩形背景
 */
class DayPieChartView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

  /** 日期数字 */
  var dayIndex: Int = 0
    set(value) {
      // The same pattern holds for every property below: invalidate schedules an onDraw pass, so
      // callers never need to trigger a redraw themselves.
      field = value
      invalidate()
    }

  /** 标签颜色列表（为空则显示纯色） */
  var colorTags: IntArray? = null
    set(value) {
      field = value
      invalidate()
    }

  /** 打卡占比列表（0~1 的比例），为空或长度与颜色不符则均分 */
  var tagRatios: FloatArray? = null
    set(value) {
      field = value
      invalidate()
    }

  /** 是否将多标签显示为割裂的饼图 */
  var showPieChart: Boolean = false
    set(value) {
      field = value
      invalidate()
    }

  /** 是否有打卡记录（决定日期文字颜色） */
  var hasCheckIn: Boolean = false
    set(value) {
      field = value
      invalidate()
    }

  /** 不显示饼图时圆角矩形的背景色 */
  var rectColor = Color.parseColor(AppConfig.backgroundColor)
    set(value) {
      field = value
      invalidate()
    }

  private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG)
  private val textPaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
    textAlign = Paint.Align.CENTER
    textSize = AppUtils.spToPx(10f)
    typeface = Typeface.DEFAULT_BOLD
  }
  private val rect = RectF()
  private val cornerRadius = AppUtils.dpToPxFloat(8f)

  override fun onDraw(canvas: Canvas) {
    super.onDraw(canvas)
    // The shorter side bounds both the circle and the square so they fit inside the view; a 100×80
    // view gives a size of 80.
    val size = width.coerceAtMost(height).toFloat()
    val cx = width / 2f
    val cy = height / 2f

    // 启用饼图且有标签时绘制饼图，否则绘制纯色圆角矩形
    val tags = colorTags
    // The pie needs both the flag and at least one tag; with the flag off, existing tags are
    // ignored and the rectangle is drawn.
    if (showPieChart && tags != null && tags.isNotEmpty()) {
      val radius = size / 2f
      val rect = RectF(cx - radius, cy - radius, cx + radius, cy + radius)
      drawPie(canvas, rect, tags, tagRatios)
    } else {
      // This square has side size and is centred on cx, cy, like the pie.
      rect.set(cx - size / 2f, cy - size / 2f, cx + size / 2f, cy + size / 2f)
      fillPaint.style = Paint.Style.FILL
      fillPaint.color = rectColor
      canvas.drawRoundRect(rect, cornerRadius, cornerRadius, fillPaint)
    }


    // 日期数字
    if (dayIndex > 0) {
      val textColor = if (hasCheckIn) R.color.white_warm else R.color.grey_tv
      textPaint.color = ContextCompat.getColor(context, textColor)

      val text = dayIndex.toString()
      val fm = textPaint.fontMetrics
      // ascent is negative and descent is positive, so subtracting their mean centres the glyph
      // box on cy. For example, ascent -10 and descent 3 give textY = cy + 3.5.
      val textY = cy - (fm.ascent + fm.descent) / 2
      canvas.drawText(text, cx, textY, textPaint)
    }
  }

  /**
   * 绘制饼图
   *
   * @param canvas 画布
   * @param rect 饼图所在区域
   * @param colors 每部分颜色
   * @param ratios 每部分占比（可为空，为空时均分）
   */
  fun drawPie(
    canvas: Canvas,
    rect: RectF,
    colors: IntArray,
    ratios: FloatArray?
  ) {
    // With no colours, nothing is drawn and the caller's background stays empty.
    if (colors.isEmpty()) return

    val cx = rect.centerX()
    val cy = rect.centerY()
    val radius = rect.width().coerceAtMost(rect.height()) / 2f

    // A single tag fills the whole circle, and ratios are ignored.
    if (colors.size == 1) {
      fillPaint.style = Paint.Style.FILL
      fillPaint.color = colors[0]

      canvas.drawCircle(cx, cy, radius, fillPaint)
      return
    }

    val bounds = RectF(cx - radius, cy - radius, cx + radius, cy + radius)

    fillPaint.style = Paint.Style.FILL

    // An angle of -90 points to 12 o'clock; drawArc sweeps clockwise from there.
    var startAngle = -90f // 从顶部开始
    // This is the equal-split fallback: 3 colours give 120° each.
    if (ratios == null || ratios.size != colors.size) {
      val angle = 360f / colors.size
      for (color in colors) {
        fillPaint.color = color
        canvas.drawArc(bounds, startAngle, angle, true, fillPaint)
        startAngle += angle
      }
    } else {
      for (i in colors.indices) {
        fillPaint.color = colors[i]
        // A ratio of 0.25 sweeps 90°. Sweeps accumulate, so the wedges close the circle only when
        // the ratios sum to 1. useCenter = true makes each arc a filled wedge.
        val sweep = ratios[i] * 360f
        canvas.drawArc(bounds, startAngle, sweep, true, fillPaint)
        startAngle += sweep
      }
    }
  }
}
