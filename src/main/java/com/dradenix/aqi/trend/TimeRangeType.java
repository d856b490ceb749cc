/*
 * Lists trend time ranges: last day, last month, and ETypeEnd.
 */
package com.dradenix.aqi.trend;

enum TimeRangeType {
    ETypeLastDay, 
    ETypeLastMonth, 
    ETypeEnd
};
