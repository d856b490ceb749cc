package com.dradenix.aqi.ui;

/**
 * <p>图片管理的Key</p>
 */
public enum ImageKey {
    /**
     * <p>切换城市按钮</p>
     */
    EChangeCity,
    /**
     * <p>更新AQI数据按钮</p>
     */
    EUpdateAqi,
    /**
     * <p>空气污染种类说明按钮</p>
     */
    EKindNote,
    /**
     * <p>空气质量颜色级别</p>
     */
    EColorAqiLevel,
    /**
     * <p>AQI指示箭头</p>
     */
    EAqiPointer,
    /**
     * <p>没有数据提示框的背景</p>
     */
    ENoticeBg
}
