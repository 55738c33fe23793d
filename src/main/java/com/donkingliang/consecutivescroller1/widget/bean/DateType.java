package com.donkingliang.consecutivescroller1.widget.bean;

/**
 * What DatePickDialog lets the user pick; TYPE_HM is hour and minute.
 */
public enum DateType {
    TYPE_HM
}
