package com.dradenix.aqi.ui;

/**
 * <p>UI占位符对象；<br/>
 * 目前在{@link ActivityTransition}中使用</p>
 */
final class Placeholder {

}
