package com.dradenix.aqi;

public final class R {
}
