package com.ralridor.susuan.teacher.info;

/**
 * One page of the home banner pager (MyPagerAdapter).
 * The adapter only keeps the list; no caller reads a member of this class yet.
 */
public class HomeViewClass {
}
