package com.dradenix.aqi.widget;

/**
 * 描述：空的继承类，它只是为了系统区分开来。
 * 
 */
public class MojiAqiWidget1x1 extends AbstractWidget {

}
