package com.dradenix.aqi.global;

/**
 * 空类
 */
public final class EmptyHolder {
}
