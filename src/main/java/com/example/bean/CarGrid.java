package com.example.bean;

/**
 * 车辆状态宫格的一格：状态种类（type 0..3）、名称及数量，与报警宫格的格子相同
 */
public class CarGrid extends AlarmGrid {
}
