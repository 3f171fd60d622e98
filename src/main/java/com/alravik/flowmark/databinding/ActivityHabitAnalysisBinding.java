/*
 * Builds and holds typed references to the views of the habit analysis layout, so screen code can
 * reach them as fields instead of calling findViewById. Both inflate overloads inflate
 * R.layout.activity_habit_analysis and pass the resulting root to bind. bind looks up each
 * required id beneath that root in a fixed order and, only when every lookup succeeds, passes the
 * results by position to the private constructor. The first id that cannot be found stops the
 * process with a NullPointerException naming that id's resource, so a binding object either holds
 * every view or is never created. The root must be a CoordinatorLayout, because bind casts it to
 * one.
 */
package com.alravik.flowmark.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.db.williamchart.view.BarChartView;
import com.db.williamchart.view.DonutChartView;
import com.db.williamchart.view.LineChartView;
import com.alravik.flowmark.R;
import com.alravik.flowmark.ui.component.MonthGridLayout;
import com.alravik.flowmark.ui.component.SwitchButton;
import com.alravik.flowmark.ui.view.ExpandableFlowTagView;
import com.alravik.flowmark.ui.view.ScatterPlotView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.divider.MaterialDivider;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.zhengsr.tablib.view.flow.TabFlowLayout;

/**
 * 习惯分析统计页面的ViewBinding类
 * 自动生成的数据绑定类，用于访问布局文件 activity_habit_analysis.xml 中的所有视图
 */
public final class ActivityHabitAnalysisBinding implements ViewBinding {
  /**
   * Holds the view that bind was called with. It is private and exposed only through getRoot. It
   * is stored as a CoordinatorLayout because bind casts its argument to that type, and that cast
   * runs only after every child lookup has succeeded. A root of another class therefore fails with
   * ClassCastException, not with the missing-view error.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  /** 应用栏布局容器 */
  @NonNull
  public final AppBarLayout appbar;

  /** 显示照片按钮 */
  @NonNull
  public final MaterialButton btnShowPhoto;

  /** 显示数值按钮 */
  @NonNull
  public final MaterialButton btnShowValue;

  /** 标签图表检查卡片 */
  @NonNull
  public final MaterialCardView cardChartCheckTags;

  /** 时间范围图表检查卡片 */
  @NonNull
  public final MaterialCardView cardChartCheckTimeRange;

  /** 计时器图表检查卡片 */
  @NonNull
  public final MaterialCardView cardChartCheckTimer;

  /** 打卡次数图表检查卡片 */
  @NonNull
  public final MaterialCardView cardChartCheckTimes;

  /** 数值图表检查卡片 */
  @NonNull
  public final MaterialCardView cardChartCheckValues;

  /** 目标卡片 */
  @NonNull
  public final MaterialCardView cardGoal;

  /** 月度数据卡片 */
  @NonNull
  public final MaterialCardView cardMonth;

  /** 时间范围卡片 */
  @NonNull
  public final MaterialCardView cardTimeRange;

  /** 散点图图表 - 用于显示时间范围数据 */
  @NonNull
  public final ScatterPlotView chartBarCheckTimeRange;

  /** 柱状图图表 - 用于显示打卡次数分布 */
  @NonNull
  public final BarChartView chartBarCheckTimes;

  /** 环形图图表 */
  @NonNull
  public final DonutChartView chartDonut;

  /** 线图图表 - 用于显示计时器数据 */
  @NonNull
  public final LineChartView chartLineCheckTimer;

  /** 线图图表 - 用于显示数值数据 */
  @NonNull
  public final LineChartView chartLineCheckValues;

  /** 折叠工具栏布局容器 */
  @NonNull
  public final CollapsingToolbarLayout collapsingtoolbarlayout;

  /** 每日数据分隔线 */
  @NonNull
  public final MaterialDivider dividerChackDaysData;

  /** 标签分隔线 */
  @NonNull
  public final MaterialDivider dividerChackTags;

  /** 时间范围分隔线 */
  @NonNull
  public final MaterialDivider dividerChackTimeRange;

  /** 计时器分隔线 */
  @NonNull
  public final MaterialDivider dividerChackTimer;

  /** 计时器数据分隔线 */
  @NonNull
  public final MaterialDivider dividerChackTimerData;

  /** 打卡次数分隔线 */
  @NonNull
  public final MaterialDivider dividerChackTimes;

  /** 打卡次数数据分隔线 */
  @NonNull
  public final MaterialDivider dividerChackTimesData;

  /** 数值分隔线 */
  @NonNull
  public final MaterialDivider dividerChackValues;

  /** 数值数据分隔线 */
  @NonNull
  public final MaterialDivider dividerChackValuesData;

  /** 日间分隔线 */
  @NonNull
  public final MaterialDivider dividerInterDay;

  /** 顶部分隔线 */
  @NonNull
  public final MaterialDivider dividerTop;

  /** 时间轴浮动操作按钮 */
  @NonNull
  public final FloatingActionButton fabTimeline;

  /** 可展开标签显示视图 */
  @NonNull
  public final ExpandableFlowTagView flowTags;

  /** 月度周网格布局 */
  @NonNull
  public final MonthGridLayout gridWeek;

  /** 时钟图表组 */
  @NonNull
  public final Group groupClockChart;

  /** 标签数量组 */
  @NonNull
  public final Group groupTagsNumber;

  /** 计时器图表组 */
  @NonNull
  public final Group groupTimerChart;

  /** 打卡次数图表组 */
  @NonNull
  public final Group groupTimesChart;

  /** 数值图表组 */
  @NonNull
  public final Group groupValuesChart;

  /** 打卡日期图标 */
  @NonNull
  public final ImageView ivCheckDays;

  /** 目标图标 */
  @NonNull
  public final ImageView ivGoal;

  /** 目标周期图标 */
  @NonNull
  public final ImageView ivGoalCycle;

  /** 习惯日期图标 */
  @NonNull
  public final ImageView ivHabitDays;

  /** 月份今天图标 */
  @NonNull
  public final ImageView ivMonthToday;

  /** 下一个按钮 */
  @NonNull
  public final Button ivNext;

  /** 进度图标 */
  @NonNull
  public final ImageView ivProgress;

  /** 上一个按钮 */
  @NonNull
  public final Button ivUp;

  /** 目标布局容器 */
  @NonNull
  public final ConstraintLayout layoutGoal;

  /** 标签布局容器 */
  @NonNull
  public final ConstraintLayout layoutTag;

  /** 圆形进度指示器 */
  @NonNull
  public final CircularProgressIndicator pbCheck;

  /** 线性进度指示器 - 目标进度 */
  @NonNull
  public final LinearProgressIndicator pbGoal;

  /** Pro 功能覆盖标签 */
  @NonNull
  public final TextView proOverlay;

  /** 标签列表RecyclerView */
  @NonNull
  public final RecyclerView rvTags;

  /** 标签值列表RecyclerView */
  @NonNull
  public final RecyclerView rvTagsValue;

  /** 标签饼图检查开关按钮 */
  @NonNull
  public final SwitchButton swTagsPieCheck;

  /** 分析时间标签页 */
  @NonNull
  public final TabFlowLayout tabAnalysisTime;

  /** 工具栏 */
  @NonNull
  public final MaterialToolbar toolbar;

  /** 图表天数总计 */
  @NonNull
  public final TextView tvChartDaysTotal;

  /** 图表天数总计单位 */
  @NonNull
  public final TextView tvChartDaysTotalUnit;

  /** 图表时间间隔标签 */
  @NonNull
  public final TextView tvChartTimeInter;

  /** 图表时间范围单位 */
  @NonNull
  public final TextView tvChartTimeRangeUnit;

  /** 图表时间范围值 */
  @NonNull
  public final TextView tvChartTimeRangeValue;

  /** 图表计时器平均值 */
  @NonNull
  public final TextView tvChartTimerAvg;

  /** 图表计时器总计值 */
  @NonNull
  public final TextView tvChartTimerTotal;

  /** 图表打卡次数平均值 */
  @NonNull
  public final TextView tvChartTimesAvg;

  /** 图表打卡次数平均值单位 */
  @NonNull
  public final TextView tvChartTimesAvgUnit;

  /** 图表打卡次数总计值 */
  @NonNull
  public final TextView tvChartTimesTotal;

  /** 图表打卡次数总计值单位 */
  @NonNull
  public final TextView tvChartTimesTotalUnit;

  /** 图表数值平均值 */
  @NonNull
  public final TextView tvChartValuesAvg;

  /** 图表数值平均值单位 */
  @NonNull
  public final TextView tvChartValuesAvgUnit;

  /** 图表数值总计值 */
  @NonNull
  public final TextView tvChartValuesTotal;

  /** 图表数值总计值单位 */
  @NonNull
  public final TextView tvChartValuesTotalUnit;

  /** 检查提醒按钮 */
  @NonNull
  public final MaterialButton tvCheckRemind;

  /** 环形图标题 */
  @NonNull
  public final TextView tvDonut;

  /** 目标结束时间 */
  @NonNull
  public final TextView tvGoalEndTime;

  /** 目标百分比 */
  @NonNull
  public final TextView tvGoalPercent;

  /** 目标进度标签 */
  @NonNull
  public final TextView tvGoalProgress;

  /** 目标开始时间 */
  @NonNull
  public final TextView tvGoalStartTime;

  /** 目标单位 */
  @NonNull
  public final TextView tvGoalUnit;

  /** 习惯天数值 */
  @NonNull
  public final TextView tvHabitDays;

  /** 习惯天数单位 */
  @NonNull
  public final TextView tvHabitDaysUnit;

  /** 月份名称 */
  @NonNull
  public final TextView tvMonthName;

  /** 月份年份 */
  @NonNull
  public final TextView tvMonthYear;

  /** 进度次数 */
  @NonNull
  public final TextView tvProgressTimes;

  /** 标签饼图标题 */
  @NonNull
  public final TextView tvTagsPieTitle;

  /** 时间范围标题 */
  @NonNull
  public final TextView tvTimeRange;

  /** 图表标签标题 */
  @NonNull
  public final TextView tvTitleChartCheckTags;

  /** 图表标签帮助标题 */
  @NonNull
  public final TextView tvTitleChartCheckTagsHelp;

  /** 图表时间范围标题 */
  @NonNull
  public final TextView tvTitleChartCheckTimeRange;

  /** 图表计时器标题 */
  @NonNull
  public final TextView tvTitleChartCheckTimer;

  /** 图表打卡次数标题 */
  @NonNull
  public final TextView tvTitleChartCheckTimes;

  /** 图表数值标题 */
  @NonNull
  public final TextView tvTitleChartCheckValues;

  /** 总次数 */
  @NonNull
  public final TextView tvTotalTimes;

  /** 总次数单位 */
  @NonNull
  public final TextView tvTotalTimesUnit;

  /** 习惯分析主容器 */
  @NonNull
  public final ConstraintLayout vpHabitAnalysis;

  /** 月度视图分页容器 */
  @NonNull
  public final ViewPager2 vpMonth;

  /**
   * 内部构造函数，初始化所有视图绑定
   * @param rootView 根视图容器
   * @param appbar 应用栏布局容器
   * @param btnShowPhoto 显示照片按钮
   * @param btnShowValue 显示数值按钮
   * @param cardChartCheckTags 标签图表检查卡片
   * @param cardChartCheckTimeRange 时间范围图表检查卡片
   * @param cardChartCheckTimer 计时器图表检查卡片
   * @param cardChartCheckTimes 打卡次数图表检查卡片
   * @param cardChartCheckValues 数值图表检查卡片
   * @param cardGoal 目标卡片
   * @param cardMonth 月度数据卡片
   * @param cardTimeRange 时间范围卡片
   * @param chartBarCheckTimeRange 散点图图表 - 用于显示时间范围数据
   * @param chartBarCheckTimes 柱状图图表 - 用于显示打卡次数分布
   * @param chartDonut 环形图图表
   * @param chartLineCheckTimer 线图图表 - 用于显示计时器数据
   * @param chartLineCheckValues 线图图表 - 用于显示数值数据
   * @param collapsingtoolbarlayout 折叠工具栏布局容器
   * @param dividerChackDaysData 每日数据分隔线
   * @param dividerChackTags 标签分隔线
   * @param dividerChackTimeRange 时间范围分隔线
   * @param dividerChackTimer 计时器分隔线
   * @param dividerChackTimerData 计时器数据分隔线
   * @param dividerChackTimes 打卡次数分隔线
   * @param dividerChackTimesData 打卡次数数据分隔线
   * @param dividerChackValues 数值分隔线
   * @param dividerChackValuesData 数值数据分隔线
   * @param dividerInterDay 日间分隔线
   * @param dividerTop 顶部分隔线
   * @param fabTimeline 时间轴浮动操作按钮
   * @param flowTags 可展开标签显示视图
   * @param gridWeek 月度周网格布局
   * @param groupClockChart 时钟图表组
   * @param groupTagsNumber 标签数量组
   * @param groupTimerChart 计时器图表组
   * @param groupTimesChart 打卡次数图表组
   * @param groupValuesChart 数值图表组
   * @param ivCheckDays 打卡日期图标
   * @param ivGoal 目标图标
   * @param ivGoalCycle 目标周期图标
   * @param ivHabitDays 习惯日期图标
   * @param ivMonthToday 月份今天图标
   * @param ivNext 下一个按钮
   * @param ivProgress 进度图标
   * @param ivUp 上一个按钮
   * @param layoutGoal 目标布局容器
   * @param layoutTag 标签布局容器
   * @param pbCheck 圆形进度指示器
   * @param pbGoal 线性进度指示器 - 目标进度
   * @param proOverlay Pro 功能覆盖标签
   * @param rvTags 标签列表RecyclerView
   * @param rvTagsValue 标签值列表RecyclerView
   * @param swTagsPieCheck 标签饼图检查开关按钮
   * @param tabAnalysisTime 分析时间标签页
   * @param toolbar 工具栏
   * @param tvChartDaysTotal 图表天数总计
   * @param tvChartDaysTotalUnit 图表天数总计单位
   * @param tvChartTimeInter 图表时间间隔标签
   * @param tvChartTimeRangeUnit 图表时间范围单位
   * @param tvChartTimeRangeValue 图表时间范围值
   * @param tvChartTimerAvg 图表计时器平均值
   * @param tvChartTimerTotal 图表计时器总计值
   * @param tvChartTimesAvg 图表打卡次数平均值
   * @param tvChartTimesAvgUnit 图表打卡次数平均值单位
   * @param tvChartTimesTotal 图表打卡次数总计值
   * @param tvChartTimesTotalUnit 图表打卡次数总计值单位
   * @param tvChartValuesAvg 图表数值平均值
   * @param tvChartValuesAvgUnit 图表数值平均值单位
   * @param tvChartValuesTotal 图表数值总计值
   * @param tvChartValuesTotalUnit 图表数值总计值单位
   * @param tvCheckRemind 检查提醒按钮
   * @param tvDonut 环形图标题
   * @param tvGoalEndTime 目标结束时间
   * @param tvGoalPercent 目标百分比
   * @param tvGoalProgress 目标进度标签
   * @param tvGoalStartTime 目标开始时间
   * @param tvGoalUnit 目标单位
   * @param tvHabitDays 习惯天数值
   * @param tvHabitDaysUnit 习惯天数单位
   * @param tvMonthName 月份名称
   * @param tvMonthYear 月份年份
   * @param tvProgressTimes 进度次数
   * @param tvTagsPieTitle 标签饼图标题
   * @param tvTimeRange 时间范围标题
   * @param tvTitleChartCheckTags 图表标签标题
   * @param tvTitleChartCheckTagsHelp 图表标签帮助标题
   * @param tvTitleChartCheckTimeRange 图表时间范围标题
   * @param tvTitleChartCheckTimer 图表计时器标题
   * @param tvTitleChartCheckTimes 图表打卡次数标题
   * @param tvTitleChartCheckValues 图表数值标题
   * @param tvTotalTimes 总次数
   * @param tvTotalTimesUnit 总次数单位
   * @param vpHabitAnalysis 习惯分析主容器
   * @param vpMonth 月度视图分页容器
   */
  private ActivityHabitAnalysisBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppBarLayout appbar, @NonNull MaterialButton btnShowPhoto,
      @NonNull MaterialButton btnShowValue, @NonNull MaterialCardView cardChartCheckTags,
      @NonNull MaterialCardView cardChartCheckTimeRange,
      @NonNull MaterialCardView cardChartCheckTimer,
      @NonNull MaterialCardView cardChartCheckTimes,
      @NonNull MaterialCardView cardChartCheckValues, @NonNull MaterialCardView cardGoal,
      @NonNull MaterialCardView cardMonth, @NonNull MaterialCardView cardTimeRange,
      @NonNull ScatterPlotView chartBarCheckTimeRange,
      @NonNull BarChartView chartBarCheckTimes, @NonNull DonutChartView chartDonut,
      @NonNull LineChartView chartLineCheckTimer,
      @NonNull LineChartView chartLineCheckValues,
      @NonNull CollapsingToolbarLayout collapsingtoolbarlayout,
      @NonNull MaterialDivider dividerChackDaysData, @NonNull MaterialDivider dividerChackTags,
      @NonNull MaterialDivider dividerChackTimeRange,
      @NonNull MaterialDivider dividerChackTimer,
      @NonNull MaterialDivider dividerChackTimerData,
      @NonNull MaterialDivider dividerChackTimes,
      @NonNull MaterialDivider dividerChackTimesData,
      @NonNull MaterialDivider dividerChackValues,
      @NonNull MaterialDivider dividerChackValuesData,
      @NonNull MaterialDivider dividerInterDay, @NonNull MaterialDivider dividerTop,
      @NonNull FloatingActionButton fabTimeline,
      @NonNull ExpandableFlowTagView flowTags, @NonNull MonthGridLayout gridWeek,
      @NonNull Group groupClockChart, @NonNull Group groupTagsNumber,
      @NonNull Group groupTimerChart, @NonNull Group groupTimesChart,
      @NonNull Group groupValuesChart, @NonNull ImageView ivCheckDays,
      @NonNull ImageView ivGoal, @NonNull ImageView ivGoalCycle,
      @NonNull ImageView ivHabitDays, @NonNull ImageView ivMonthToday,
      @NonNull Button ivNext, @NonNull ImageView ivProgress, @NonNull Button ivUp,
      @NonNull ConstraintLayout layoutGoal, @NonNull ConstraintLayout layoutTag,
      @NonNull CircularProgressIndicator pbCheck, @NonNull LinearProgressIndicator pbGoal,
      @NonNull TextView proOverlay, @NonNull RecyclerView rvTags,
      @NonNull RecyclerView rvTagsValue, @NonNull SwitchButton swTagsPieCheck,
      @NonNull TabFlowLayout tabAnalysisTime, @NonNull MaterialToolbar toolbar,
      @NonNull TextView tvChartDaysTotal, @NonNull TextView tvChartDaysTotalUnit,
      @NonNull TextView tvChartTimeInter, @NonNull TextView tvChartTimeRangeUnit,
      @NonNull TextView tvChartTimeRangeValue, @NonNull TextView tvChartTimerAvg,
      @NonNull TextView tvChartTimerTotal, @NonNull TextView tvChartTimesAvg,
      @NonNull TextView tvChartTimesAvgUnit, @NonNull TextView tvChartTimesTotal,
      @NonNull TextView tvChartTimesTotalUnit, @NonNull TextView tvChartValuesAvg,
      @NonNull TextView tvChartValuesAvgUnit, @NonNull TextView tvChartValuesTotal,
      @NonNull TextView tvChartValuesTotalUnit, @NonNull MaterialButton tvCheckRemind,
      @NonNull TextView tvDonut, @NonNull TextView tvGoalEndTime,
      @NonNull TextView tvGoalPercent, @NonNull TextView tvGoalProgress,
      @NonNull TextView tvGoalStartTime, @NonNull TextView tvGoalUnit,
      @NonNull TextView tvHabitDays, @NonNull TextView tvHabitDaysUnit,
      @NonNull TextView tvMonthName, @NonNull TextView tvMonthYear,
      @NonNull TextView tvProgressTimes, @NonNull TextView tvTagsPieTitle,
      @NonNull TextView tvTimeRange, @NonNull TextView tvTitleChartCheckTags,
      @NonNull TextView tvTitleChartCheckTagsHelp,
      @NonNull TextView tvTitleChartCheckTimeRange,
      @NonNull TextView tvTitleChartCheckTimer,
      @NonNull TextView tvTitleChartCheckTimes,
      @NonNull TextView tvTitleChartCheckValues, @NonNull TextView tvTotalTimes,
      @NonNull TextView tvTotalTimesUnit, @NonNull ConstraintLayout vpHabitAnalysis,
      @NonNull ViewPager2 vpMonth) {
    // The constructor is private and is reached only from bind, which calls it after every lookup
    // has returned non-null. That is what makes the @NonNull on each field hold from the moment
    // the object exists. Parameters are matched by position alone, and many share a type. Passing
    // two TextViews in swapped order at the call site would still compile and would quietly bind
    // each field to the other's view.
    this.rootView = rootView;
    this.appbar = appbar;
    this.btnShowPhoto = btnShowPhoto;
    this.btnShowValue = btnShowValue;
    this.cardChartCheckTags = cardChartCheckTags;
    this.cardChartCheckTimeRange = cardChartCheckTimeRange;
    this.cardChartCheckTimer = cardChartCheckTimer;
    this.cardChartCheckTimes = cardChartCheckTimes;
    this.cardChartCheckValues = cardChartCheckValues;
    this.cardGoal = cardGoal;
    this.cardMonth = cardMonth;
    this.cardTimeRange = cardTimeRange;
    this.chartBarCheckTimeRange = chartBarCheckTimeRange;
    this.chartBarCheckTimes = chartBarCheckTimes;
    this.chartDonut = chartDonut;
    this.chartLineCheckTimer = chartLineCheckTimer;
    this.chartLineCheckValues = chartLineCheckValues;
    this.collapsingtoolbarlayout = collapsingtoolbarlayout;
    this.dividerChackDaysData = dividerChackDaysData;
    this.dividerChackTags = dividerChackTags;
    this.dividerChackTimeRange = dividerChackTimeRange;
    this.dividerChackTimer = dividerChackTimer;
    this.dividerChackTimerData = dividerChackTimerData;
    this.dividerChackTimes = dividerChackTimes;
    this.dividerChackTimesData = dividerChackTimesData;
    this.dividerChackValues = dividerChackValues;
    this.dividerChackValuesData = dividerChackValuesData;
    this.dividerInterDay = dividerInterDay;
    this.dividerTop = dividerTop;
    this.fabTimeline = fabTimeline;
    this.flowTags = flowTags;
    this.gridWeek = gridWeek;
    // A ConstraintLayout Group applies its own visibility to every view it references. Changing
    // the visibility of one of these group fields therefore shows or hides all of its members
    // together, rather than each view one at a time.
    this.groupClockChart = groupClockChart;
    this.groupTagsNumber = groupTagsNumber;
    this.groupTimerChart = groupTimerChart;
    this.groupTimesChart = groupTimesChart;
    this.groupValuesChart = groupValuesChart;
    this.ivCheckDays = ivCheckDays;
    this.ivGoal = ivGoal;
    this.ivGoalCycle = ivGoalCycle;
    this.ivHabitDays = ivHabitDays;
    this.ivMonthToday = ivMonthToday;
    this.ivNext = ivNext;
    this.ivProgress = ivProgress;
    this.ivUp = ivUp;
    this.layoutGoal = layoutGoal;
    this.layoutTag = layoutTag;
    this.pbCheck = pbCheck;
    this.pbGoal = pbGoal;
    this.proOverlay = proOverlay;
    this.rvTags = rvTags;
    this.rvTagsValue = rvTagsValue;
    this.swTagsPieCheck = swTagsPieCheck;
    this.tabAnalysisTime = tabAnalysisTime;
    this.toolbar = toolbar;
    this.tvChartDaysTotal = tvChartDaysTotal;
    this.tvChartDaysTotalUnit = tvChartDaysTotalUnit;
    this.tvChartTimeInter = tvChartTimeInter;
    this.tvChartTimeRangeUnit = tvChartTimeRangeUnit;
    this.tvChartTimeRangeValue = tvChartTimeRangeValue;
    this.tvChartTimerAvg = tvChartTimerAvg;
    this.tvChartTimerTotal = tvChartTimerTotal;
    this.tvChartTimesAvg = tvChartTimesAvg;
    this.tvChartTimesAvgUnit = tvChartTimesAvgUnit;
    this.tvChartTimesTotal = tvChartTimesTotal;
    this.tvChartTimesTotalUnit = tvChartTimesTotalUnit;
    this.tvChartValuesAvg = tvChartValuesAvg;
    this.tvChartValuesAvgUnit = tvChartValuesAvgUnit;
    this.tvChartValuesTotal = tvChartValuesTotal;
    this.tvChartValuesTotalUnit = tvChartValuesTotalUnit;
    this.tvCheckRemind = tvCheckRemind;
    this.tvDonut = tvDonut;
    this.tvGoalEndTime = tvGoalEndTime;
    this.tvGoalPercent = tvGoalPercent;
    this.tvGoalProgress = tvGoalProgress;
    this.tvGoalStartTime = tvGoalStartTime;
    this.tvGoalUnit = tvGoalUnit;
    this.tvHabitDays = tvHabitDays;
    this.tvHabitDaysUnit = tvHabitDaysUnit;
    this.tvMonthName = tvMonthName;
    this.tvMonthYear = tvMonthYear;
    this.tvProgressTimes = tvProgressTimes;
    this.tvTagsPieTitle = tvTagsPieTitle;
    this.tvTimeRange = tvTimeRange;
    this.tvTitleChartCheckTags = tvTitleChartCheckTags;
    this.tvTitleChartCheckTagsHelp = tvTitleChartCheckTagsHelp;
    this.tvTitleChartCheckTimeRange = tvTitleChartCheckTimeRange;
    this.tvTitleChartCheckTimer = tvTitleChartCheckTimer;
    this.tvTitleChartCheckTimes = tvTitleChartCheckTimes;
    this.tvTitleChartCheckValues = tvTitleChartCheckValues;
    this.tvTotalTimes = tvTotalTimes;
    this.tvTotalTimesUnit = tvTotalTimesUnit;
    this.vpHabitAnalysis = vpHabitAnalysis;
    // Nothing in this constructor checks its arguments. The guarantee that no field is null rests
    // entirely on bind having rejected missing views before calling it.
    this.vpMonth = vpMonth;
  }

  /**
   * Overrides ViewBinding.getRoot with a narrower return type, so callers get a CoordinatorLayout
   * without casting. This is the view to hand to setContentView, or to add to a container when
   * inflate was told not to attach.
   */
  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    // Returns the same stored instance on every call and creates nothing. The binding keeps strong
    // references to every bound view for as long as the binding itself stays referenced.
    return rootView;
  }

  /**
   * Convenience form with no parent. The root is inflated on its own and not attached anywhere, so
   * the caller must place getRoot() into a window or container.
   */
  @NonNull
  public static ActivityHabitAnalysisBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and attachToParent set to false. With no parent, LayoutInflater
    // has no container from which to generate layout params. The layout_width and layout_height of
    // the XML root therefore produce no layout params at this point.
    return inflate(inflater, null, false);
  }

  /**
   * When a parent is given, it decides the kind of layout params generated for the root, even
   * though attaching is handled separately below. attachToParent true requires a non-null parent,
   * because addView is called on it directly.
   */
  @NonNull
  public static ActivityHabitAnalysisBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always passed as false here. With true, LayoutInflater returns the parent
    // instead of the inflated view, and bind needs the layout's own root. The parent argument
    // still lets the inflater build the root's layout params from the XML, so the manual addView
    // below keeps the declared width and height.
    View root = inflater.inflate(R.layout.activity_habit_analysis, parent, false);
    // Attaching by hand after inflation means root is the layout's own root whichever way the flag
    // is set. The flag only decides whether that root is also added to parent.
    if (attachToParent) {
      // addView without an index or params appends the root as the parent's last child. It uses
      // the layout params generated during inflation.
      parent.addView(root);
    }
    // bind runs after the root has already been attached. When attachToParent is true, the root
    // therefore stays inside parent even if bind then throws for a missing view.
    return bind(root);
  }

  /**
   * Can also be called directly on a hierarchy inflated some other way, as long as its root is a
   * CoordinatorLayout that contains every id looked up below. Each lookup uses
   * ViewBindings.findChildViewById, whose generic result is checked against the declared local
   * type when it is assigned. A view of an incompatible class under a matching id therefore fails
   * with ClassCastException, not with the missing-view message.
   */
  @NonNull
  public static ActivityHabitAnalysisBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the failure path can name the missing view.
    int id;
    // The labeled block is the only route to the failure code. Each failed lookup breaks out of
    // it, skips the return and lands after the block, where id still holds the identifier just
    // tried. No lookup after the first failure runs, so only one missing id is reported per call,
    // even when several are absent.
    missingId: {
      // Lookups run in the order the fields are declared, and that order decides which id gets
      // reported when more than one view is missing.
      id = R.id.appbar;
      // The type argument of findChildViewById is inferred from this local's declared type. The
      // same four-line pattern repeats for every id below; only the id constant and the local's
      // type change.
      AppBarLayout appbar = ViewBindings.findChildViewById(rootView, id);
      // Worked case: if appbar and btn_show_photo exist but btn_show_value does not, id takes
      // those three values in turn. The third lookup returns null, control breaks out, and the
      // thrown message ends with the resource name of btn_show_value.
      if (appbar == null) {
        // Leaves the block with id still equal to R.id.appbar, so the error names this view and
        // none of the later lookups run.
        break missingId;
      }

      // Locals such as this one are declared inside the labeled block, so none of the views
      // already found are reachable on the failure path. Only id survives the break, because it is
      // declared outside the block.
      id = R.id.btn_show_photo;
      MaterialButton btnShowPhoto = ViewBindings.findChildViewById(rootView, id);
      if (btnShowPhoto == null) {
        break missingId;
      }

      id = R.id.btn_show_value;
      MaterialButton btnShowValue = ViewBindings.findChildViewById(rootView, id);
      if (btnShowValue == null) {
        break missingId;
      }

      id = R.id.card_chart_check_tags;
      MaterialCardView cardChartCheckTags = ViewBindings.findChildViewById(rootView, id);
      if (cardChartCheckTags == null) {
        break missingId;
      }

      id = R.id.card_chart_check_time_range;
      MaterialCardView cardChartCheckTimeRange = ViewBindings.findChildViewById(rootView, id);
      if (cardChartCheckTimeRange == null) {
        break missingId;
      }

      id = R.id.card_chart_check_timer;
      MaterialCardView cardChartCheckTimer = ViewBindings.findChildViewById(rootView, id);
      if (cardChartCheckTimer == null) {
        break missingId;
      }

      id = R.id.card_chart_check_times;
      MaterialCardView cardChartCheckTimes = ViewBindings.findChildViewById(rootView, id);
      if (cardChartCheckTimes == null) {
        break missingId;
      }

      id = R.id.card_chart_check_values;
      MaterialCardView cardChartCheckValues = ViewBindings.findChildViewById(rootView, id);
      if (cardChartCheckValues == null) {
        break missingId;
      }

      id = R.id.card_goal;
      MaterialCardView cardGoal = ViewBindings.findChildViewById(rootView, id);
      if (cardGoal == null) {
        break missingId;
      }

      id = R.id.card_month;
      MaterialCardView cardMonth = ViewBindings.findChildViewById(rootView, id);
      if (cardMonth == null) {
        break missingId;
      }

      id = R.id.card_time_range;
      MaterialCardView cardTimeRange = ViewBindings.findChildViewById(rootView, id);
      if (cardTimeRange == null) {
        break missingId;
      }

      // The declared type here is the app's ScatterPlotView. The class inflated for this id must
      // be that class or a subclass, or this assignment throws ClassCastException.
      id = R.id.chart_bar_check_time_range;
      ScatterPlotView chartBarCheckTimeRange = ViewBindings.findChildViewById(rootView, id);
      if (chartBarCheckTimeRange == null) {
        break missingId;
      }

      id = R.id.chart_bar_check_times;
      BarChartView chartBarCheckTimes = ViewBindings.findChildViewById(rootView, id);
      if (chartBarCheckTimes == null) {
        break missingId;
      }

      id = R.id.chart_donut;
      DonutChartView chartDonut = ViewBindings.findChildViewById(rootView, id);
      if (chartDonut == null) {
        break missingId;
      }

      id = R.id.chart_line_check_timer;
      LineChartView chartLineCheckTimer = ViewBindings.findChildViewById(rootView, id);
      if (chartLineCheckTimer == null) {
        break missingId;
      }

      id = R.id.chart_line_check_values;
      LineChartView chartLineCheckValues = ViewBindings.findChildViewById(rootView, id);
      if (chartLineCheckValues == null) {
        break missingId;
      }

      id = R.id.collapsingtoolbarlayout;
      CollapsingToolbarLayout collapsingtoolbarlayout = ViewBindings.findChildViewById(rootView, id);
      if (collapsingtoolbarlayout == null) {
        break missingId;
      }

      id = R.id.divider_chack_days_data;
      MaterialDivider dividerChackDaysData = ViewBindings.findChildViewById(rootView, id);
      if (dividerChackDaysData == null) {
        break missingId;
      }

      id = R.id.divider_chack_tags;
      MaterialDivider dividerChackTags = ViewBindings.findChildViewById(rootView, id);
      if (dividerChackTags == null) {
        break missingId;
      }

      id = R.id.divider_chack_time_range;
      MaterialDivider dividerChackTimeRange = ViewBindings.findChildViewById(rootView, id);
      if (dividerChackTimeRange == null) {
        break missingId;
      }

      id = R.id.divider_chack_timer;
      MaterialDivider dividerChackTimer = ViewBindings.findChildViewById(rootView, id);
      if (dividerChackTimer == null) {
        break missingId;
      }

      id = R.id.divider_chack_timer_data;
      MaterialDivider dividerChackTimerData = ViewBindings.findChildViewById(rootView, id);
      if (dividerChackTimerData == null) {
        break missingId;
      }

      id = R.id.divider_chack_times;
      MaterialDivider dividerChackTimes = ViewBindings.findChildViewById(rootView, id);
      if (dividerChackTimes == null) {
        break missingId;
      }

      id = R.id.divider_chack_times_data;
      MaterialDivider dividerChackTimesData = ViewBindings.findChildViewById(rootView, id);
      if (dividerChackTimesData == null) {
        break missingId;
      }

      id = R.id.divider_chack_values;
      MaterialDivider dividerChackValues = ViewBindings.findChildViewById(rootView, id);
      if (dividerChackValues == null) {
        break missingId;
      }

      id = R.id.divider_chack_values_data;
      MaterialDivider dividerChackValuesData = ViewBindings.findChildViewById(rootView, id);
      if (dividerChackValuesData == null) {
        break missingId;
      }

      id = R.id.divider_inter_day;
      MaterialDivider dividerInterDay = ViewBindings.findChildViewById(rootView, id);
      if (dividerInterDay == null) {
        break missingId;
      }

      id = R.id.divider_top;
      MaterialDivider dividerTop = ViewBindings.findChildViewById(rootView, id);
      if (dividerTop == null) {
        break missingId;
      }

      id = R.id.fab_timeline;
      FloatingActionButton fabTimeline = ViewBindings.findChildViewById(rootView, id);
      if (fabTimeline == null) {
        break missingId;
      }

      // ExpandableFlowTagView and MonthGridLayout are app classes. They were constructed by the
      // inflater before bind ran, so this lookup only returns the existing instance and triggers
      // no setup of its own.
      id = R.id.flow_tags;
      ExpandableFlowTagView flowTags = ViewBindings.findChildViewById(rootView, id);
      if (flowTags == null) {
        break missingId;
      }

      id = R.id.grid_week;
      MonthGridLayout gridWeek = ViewBindings.findChildViewById(rootView, id);
      if (gridWeek == null) {
        break missingId;
      }

      // Group is a View subclass from ConstraintLayout, so it is matched by id exactly like an
      // ordinary view, even though it draws nothing itself.
      id = R.id.group_clock_chart;
      Group groupClockChart = ViewBindings.findChildViewById(rootView, id);
      if (groupClockChart == null) {
        break missingId;
      }

      id = R.id.group_tags_number;
      Group groupTagsNumber = ViewBindings.findChildViewById(rootView, id);
      if (groupTagsNumber == null) {
        break missingId;
      }

      id = R.id.group_timer_chart;
      Group groupTimerChart = ViewBindings.findChildViewById(rootView, id);
      if (groupTimerChart == null) {
        break missingId;
      }

      id = R.id.group_times_chart;
      Group groupTimesChart = ViewBindings.findChildViewById(rootView, id);
      if (groupTimesChart == null) {
        break missingId;
      }

      id = R.id.group_values_chart;
      Group groupValuesChart = ViewBindings.findChildViewById(rootView, id);
      if (groupValuesChart == null) {
        break missingId;
      }

      id = R.id.iv_check_days;
      ImageView ivCheckDays = ViewBindings.findChildViewById(rootView, id);
      if (ivCheckDays == null) {
        break missingId;
      }

      id = R.id.iv_goal;
      ImageView ivGoal = ViewBindings.findChildViewById(rootView, id);
      if (ivGoal == null) {
        break missingId;
      }

      id = R.id.iv_goal_cycle;
      ImageView ivGoalCycle = ViewBindings.findChildViewById(rootView, id);
      if (ivGoalCycle == null) {
        break missingId;
      }

      id = R.id.iv_habit_days;
      ImageView ivHabitDays = ViewBindings.findChildViewById(rootView, id);
      if (ivHabitDays == null) {
        break missingId;
      }

      id = R.id.iv_month_today;
      ImageView ivMonthToday = ViewBindings.findChildViewById(rootView, id);
      if (ivMonthToday == null) {
        break missingId;
      }

      // ivNext and ivUp are held as Button, not ImageView, so code using them gets Button's API.
      // Changing the widget class in the layout means changing this local, the field and the
      // constructor parameter together.
      id = R.id.iv_next;
      Button ivNext = ViewBindings.findChildViewById(rootView, id);
      if (ivNext == null) {
        break missingId;
      }

      id = R.id.iv_progress;
      ImageView ivProgress = ViewBindings.findChildViewById(rootView, id);
      if (ivProgress == null) {
        break missingId;
      }

      id = R.id.iv_up;
      Button ivUp = ViewBindings.findChildViewById(rootView, id);
      if (ivUp == null) {
        break missingId;
      }

      id = R.id.layout_goal;
      ConstraintLayout layoutGoal = ViewBindings.findChildViewById(rootView, id);
      if (layoutGoal == null) {
        break missingId;
      }

      id = R.id.layout_tag;
      ConstraintLayout layoutTag = ViewBindings.findChildViewById(rootView, id);
      if (layoutTag == null) {
        break missingId;
      }

      id = R.id.pb_check;
      CircularProgressIndicator pbCheck = ViewBindings.findChildViewById(rootView, id);
      if (pbCheck == null) {
        break missingId;
      }

      id = R.id.pb_goal;
      LinearProgressIndicator pbGoal = ViewBindings.findChildViewById(rootView, id);
      if (pbGoal == null) {
        break missingId;
      }

      id = R.id.proOverlay;
      TextView proOverlay = ViewBindings.findChildViewById(rootView, id);
      if (proOverlay == null) {
        break missingId;
      }

      // The binding sets nothing on rvTags or rvTagsValue. Adapters, layout managers and contents
      // must come from whoever uses the binding.
      id = R.id.rv_tags;
      RecyclerView rvTags = ViewBindings.findChildViewById(rootView, id);
      if (rvTags == null) {
        break missingId;
      }

      id = R.id.rv_tags_value;
      RecyclerView rvTagsValue = ViewBindings.findChildViewById(rootView, id);
      if (rvTagsValue == null) {
        break missingId;
      }

      // SwitchButton is the app's own component. As with every lookup here, only the id is
      // matched, and the declared type is checked on assignment.
      id = R.id.sw_tags_pie_check;
      SwitchButton swTagsPieCheck = ViewBindings.findChildViewById(rootView, id);
      if (swTagsPieCheck == null) {
        break missingId;
      }

      // TabFlowLayout comes from an external tab library. It is only located here, and no tab
      // content is supplied.
      id = R.id.tab_analysis_time;
      TabFlowLayout tabAnalysisTime = ViewBindings.findChildViewById(rootView, id);
      if (tabAnalysisTime == null) {
        break missingId;
      }

      // The search covers the whole subtree under the root, so the toolbar is found however deeply
      // it is nested, for example inside the app bar containers looked up earlier.
      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tv_chart_days_total;
      TextView tvChartDaysTotal = ViewBindings.findChildViewById(rootView, id);
      if (tvChartDaysTotal == null) {
        break missingId;
      }

      id = R.id.tv_chart_days_total_unit;
      TextView tvChartDaysTotalUnit = ViewBindings.findChildViewById(rootView, id);
      if (tvChartDaysTotalUnit == null) {
        break missingId;
      }

      id = R.id.tv_chart_time_inter;
      TextView tvChartTimeInter = ViewBindings.findChildViewById(rootView, id);
      if (tvChartTimeInter == null) {
        break missingId;
      }

      id = R.id.tv_chart_time_range_unit;
      TextView tvChartTimeRangeUnit = ViewBindings.findChildViewById(rootView, id);
      if (tvChartTimeRangeUnit == null) {
        break missingId;
      }

      id = R.id.tv_chart_time_range_value;
      TextView tvChartTimeRangeValue = ViewBindings.findChildViewById(rootView, id);
      if (tvChartTimeRangeValue == null) {
        break missingId;
      }

      id = R.id.tv_chart_timer_avg;
      TextView tvChartTimerAvg = ViewBindings.findChildViewById(rootView, id);
      if (tvChartTimerAvg == null) {
        break missingId;
      }

      id = R.id.tv_chart_timer_total;
      TextView tvChartTimerTotal = ViewBindings.findChildViewById(rootView, id);
      if (tvChartTimerTotal == null) {
        break missingId;
      }

      id = R.id.tv_chart_times_avg;
      TextView tvChartTimesAvg = ViewBindings.findChildViewById(rootView, id);
      if (tvChartTimesAvg == null) {
        break missingId;
      }

      id = R.id.tv_chart_times_avg_unit;
      TextView tvChartTimesAvgUnit = ViewBindings.findChildViewById(rootView, id);
      if (tvChartTimesAvgUnit == null) {
        break missingId;
      }

      id = R.id.tv_chart_times_total;
      TextView tvChartTimesTotal = ViewBindings.findChildViewById(rootView, id);
      if (tvChartTimesTotal == null) {
        break missingId;
      }

      id = R.id.tv_chart_times_total_unit;
      TextView tvChartTimesTotalUnit = ViewBindings.findChildViewById(rootView, id);
      if (tvChartTimesTotalUnit == null) {
        break missingId;
      }

      id = R.id.tv_chart_values_avg;
      TextView tvChartValuesAvg = ViewBindings.findChildViewById(rootView, id);
      if (tvChartValuesAvg == null) {
        break missingId;
      }

      id = R.id.tv_chart_values_avg_unit;
      TextView tvChartValuesAvgUnit = ViewBindings.findChildViewById(rootView, id);
      if (tvChartValuesAvgUnit == null) {
        break missingId;
      }

      id = R.id.tv_chart_values_total;
      TextView tvChartValuesTotal = ViewBindings.findChildViewById(rootView, id);
      if (tvChartValuesTotal == null) {
        break missingId;
      }

      id = R.id.tv_chart_values_total_unit;
      TextView tvChartValuesTotalUnit = ViewBindings.findChildViewById(rootView, id);
      if (tvChartValuesTotalUnit == null) {
        break missingId;
      }

      // The declared type for tv_check_remind is MaterialButton, so the field exposes button
      // methods. The prefix of the field name has no effect on the type.
      id = R.id.tv_check_remind;
      MaterialButton tvCheckRemind = ViewBindings.findChildViewById(rootView, id);
      if (tvCheckRemind == null) {
        break missingId;
      }

      // Worked case: if only tv_donut were missing, every lookup from appbar through
      // tv_check_remind would succeed. id would then be set to R.id.tv_donut, this lookup would
      // return null, and the exception text would end with that id's resource name.
      id = R.id.tv_donut;
      TextView tvDonut = ViewBindings.findChildViewById(rootView, id);
      if (tvDonut == null) {
        break missingId;
      }

      id = R.id.tv_goal_end_time;
      TextView tvGoalEndTime = ViewBindings.findChildViewById(rootView, id);
      if (tvGoalEndTime == null) {
        break missingId;
      }

      id = R.id.tv_goal_percent;
      TextView tvGoalPercent = ViewBindings.findChildViewById(rootView, id);
      if (tvGoalPercent == null) {
        break missingId;
      }

      id = R.id.tv_goal_progress;
      TextView tvGoalProgress = ViewBindings.findChildViewById(rootView, id);
      if (tvGoalProgress == null) {
        break missingId;
      }

      id = R.id.tv_goal_start_time;
      TextView tvGoalStartTime = ViewBindings.findChildViewById(rootView, id);
      if (tvGoalStartTime == null) {
        break missingId;
      }

      id = R.id.tv_goal_unit;
      TextView tvGoalUnit = ViewBindings.findChildViewById(rootView, id);
      if (tvGoalUnit == null) {
        break missingId;
      }

      id = R.id.tv_habit_days;
      TextView tvHabitDays = ViewBindings.findChildViewById(rootView, id);
      if (tvHabitDays == null) {
        break missingId;
      }

      id = R.id.tv_habit_days_unit;
      TextView tvHabitDaysUnit = ViewBindings.findChildViewById(rootView, id);
      if (tvHabitDaysUnit == null) {
        break missingId;
      }

      id = R.id.tv_month_name;
      TextView tvMonthName = ViewBindings.findChildViewById(rootView, id);
      if (tvMonthName == null) {
        break missingId;
      }

      id = R.id.tv_month_year;
      TextView tvMonthYear = ViewBindings.findChildViewById(rootView, id);
      if (tvMonthYear == null) {
        break missingId;
      }

      id = R.id.tv_progress_times;
      TextView tvProgressTimes = ViewBindings.findChildViewById(rootView, id);
      if (tvProgressTimes == null) {
        break missingId;
      }

      id = R.id.tv_tags_pie_title;
      TextView tvTagsPieTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTagsPieTitle == null) {
        break missingId;
      }

      id = R.id.tv_time_range;
      TextView tvTimeRange = ViewBindings.findChildViewById(rootView, id);
      if (tvTimeRange == null) {
        break missingId;
      }

      id = R.id.tv_title_chart_check_tags;
      TextView tvTitleChartCheckTags = ViewBindings.findChildViewById(rootView, id);
      if (tvTitleChartCheckTags == null) {
        break missingId;
      }

      id = R.id.tv_title_chart_check_tags_help;
      TextView tvTitleChartCheckTagsHelp = ViewBindings.findChildViewById(rootView, id);
      if (tvTitleChartCheckTagsHelp == null) {
        break missingId;
      }

      id = R.id.tv_title_chart_check_time_range;
      TextView tvTitleChartCheckTimeRange = ViewBindings.findChildViewById(rootView, id);
      if (tvTitleChartCheckTimeRange == null) {
        break missingId;
      }

      id = R.id.tv_title_chart_check_timer;
      TextView tvTitleChartCheckTimer = ViewBindings.findChildViewById(rootView, id);
      if (tvTitleChartCheckTimer == null) {
        break missingId;
      }

      id = R.id.tv_title_chart_check_times;
      TextView tvTitleChartCheckTimes = ViewBindings.findChildViewById(rootView, id);
      if (tvTitleChartCheckTimes == null) {
        break missingId;
      }

      id = R.id.tv_title_chart_check_values;
      TextView tvTitleChartCheckValues = ViewBindings.findChildViewById(rootView, id);
      if (tvTitleChartCheckValues == null) {
        break missingId;
      }

      id = R.id.tv_total_times;
      TextView tvTotalTimes = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalTimes == null) {
        break missingId;
      }

      id = R.id.tv_total_times_unit;
      TextView tvTotalTimesUnit = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalTimesUnit == null) {
        break missingId;
      }

      // vp_habit_analysis is held as a ConstraintLayout and vp_month as a ViewPager2. Each
      // declared type must match the class the layout inflates for that id.
      id = R.id.vp_habit_analysis;
      ConstraintLayout vpHabitAnalysis = ViewBindings.findChildViewById(rootView, id);
      if (vpHabitAnalysis == null) {
        break missingId;
      }

      // ViewPager2 is itself a ViewGroup, so this lookup returns the pager and not the pages it
      // shows. Page content depends on an adapter that this binding does not set.
      id = R.id.vp_month;
      ViewPager2 vpMonth = ViewBindings.findChildViewById(rootView, id);
      if (vpMonth == null) {
        break missingId;
      }

      // The cast of rootView to CoordinatorLayout happens only here, after every lookup has
      // passed. Arguments follow the constructor's parameter order exactly, and that order must be
      // kept in step whenever a view is added or removed.
      return new ActivityHabitAnalysisBinding((CoordinatorLayout) rootView, appbar, btnShowPhoto,
          btnShowValue, cardChartCheckTags, cardChartCheckTimeRange, cardChartCheckTimer,
          cardChartCheckTimes, cardChartCheckValues, cardGoal, cardMonth, cardTimeRange,
          chartBarCheckTimeRange, chartBarCheckTimes, chartDonut, chartLineCheckTimer,
          chartLineCheckValues, collapsingtoolbarlayout, dividerChackDaysData, dividerChackTags,
          dividerChackTimeRange, dividerChackTimer, dividerChackTimerData, dividerChackTimes,
          dividerChackTimesData, dividerChackValues, dividerChackValuesData, dividerInterDay,
          dividerTop, fabTimeline, flowTags, gridWeek, groupClockChart, groupTagsNumber,
          groupTimerChart, groupTimesChart, groupValuesChart, ivCheckDays, ivGoal, ivGoalCycle,
          ivHabitDays, ivMonthToday, ivNext, ivProgress, ivUp, layoutGoal, layoutTag, pbCheck,
          pbGoal, proOverlay, rvTags, rvTagsValue, swTagsPieCheck, tabAnalysisTime, toolbar,
          tvChartDaysTotal, tvChartDaysTotalUnit, tvChartTimeInter, tvChartTimeRangeUnit,
          tvChartTimeRangeValue, tvChartTimerAvg, tvChartTimerTotal, tvChartTimesAvg,
          tvChartTimesAvgUnit, tvChartTimesTotal, tvChartTimesTotalUnit, tvChartValuesAvg,
          tvChartValuesAvgUnit, tvChartValuesTotal, tvChartValuesTotalUnit, tvCheckRemind, tvDonut,
          tvGoalEndTime, tvGoalPercent, tvGoalProgress, tvGoalStartTime, tvGoalUnit, tvHabitDays,
          tvHabitDaysUnit, tvMonthName, tvMonthYear, tvProgressTimes, tvTagsPieTitle, tvTimeRange,
          tvTitleChartCheckTags, tvTitleChartCheckTagsHelp, tvTitleChartCheckTimeRange,
          tvTitleChartCheckTimer, tvTitleChartCheckTimes, tvTitleChartCheckValues, tvTotalTimes,
          tvTotalTimesUnit, vpHabitAnalysis, vpMonth);
    }
    // Reached only through a break, with id holding the identifier whose lookup returned null.
    // getResourceName gives the full package:type/entry form, so for a missing tv_donut the name
    // ends in id/tv_donut.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means bind never hands out a partly filled binding, and
    // callers have no null result to check. The message is the fixed prefix followed directly by
    // the resource name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
