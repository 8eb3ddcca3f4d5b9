/*
 * Empty class with no members, state or behavior.
 */
package cn.selrezo.adapter;

public class ViewPagerAdapter {
}
