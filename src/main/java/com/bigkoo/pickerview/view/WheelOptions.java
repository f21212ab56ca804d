/*
 * Shows up to three picker wheels, taken from the view's options1..options3, and keeps them in
 * step. setPicker() stores the nested lists, loads each wheel from group 0 and hides the wheels
 * that have no data. When linkage is on, it also attaches listeners: scrolling level 1 reloads
 * level 2, which in turn reloads level 3, and each old position is clamped to the new group's last
 * index. setCurrentItems() and getCurrentItems() move and read the positions through the same
 * nesting. The style setters store a value and push it to all three wheels at once. setPicker()
 * must run before the linkage, selection or read calls, because those use the lists it stores.
 */
package com.bigkoo.pickerview.view;

import android.graphics.Typeface;
import android.view.View;

import com.bigkoo.pickerview.R;
import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.bigkoo.pickerview.listener.OnItemSelectedListener;
import com.bigkoo.pickerview.lib.WheelView;

import java.util.List;

/**
 * Drives the three wheels options1..options3. The lower levels are nested by index: mOptions2Items.get(i)
 * holds the level-2 items while level 1 is on i, and mOptions3Items.get(i).get(j) holds the level-3 items
 * while levels 1 and 2 are on i and j.
 */
public class WheelOptions<T> {
    private View view;
    private WheelView wv_option1;
    private WheelView wv_option2;
    private WheelView wv_option3;
    private List<T> mOptions1Items;//联动数据源
    private List<List<T>> mOptions2Items;//联动数据源
    private List<List<List<T>>> mOptions3Items;//联动数据源
    /**
     * These fields reach the wheels only through the setters below. The constructor never pushes
     * the initial 1.6 to the wheels.
     */
    float lineSpacingMultiplier = 1.6F;
    int textColorOut;
    int textColorCenter;
    int dividerColor;
    private WheelView.DividerType dividerType;
    private OnItemSelectedListener wheelListener_option1;//联动监听器
    private OnItemSelectedListener wheelListener_option2;//联动监听器
    /**
     * Fixed at construction; setPicker() and setCurrentItems() both read it.
     */
    private boolean linkage;//是否联动

    /**
     * The view must contain WheelViews with the ids options1, options2 and options3. isLinkage is
     * unboxed here, so a null Boolean throws a NullPointerException.
     */
    public WheelOptions(View view, Boolean isLinkage) {
        super();
        this.linkage = isLinkage;
        this.view = view;
        wv_option1 = view.findViewById(R.id.options1);
        wv_option2 = view.findViewById(R.id.options2);
        wv_option3 = view.findViewById(R.id.options3);
    }

    /**
     * items1 is required; items2 and items3 may be null to drop that level. Calling this again
     * replaces the lists and listeners, but a wheel hidden by an earlier call is never made
     * visible again here.
     */
    public void setPicker(List<T> items1, List<List<T>> items2,
                  List<List<List<T>>> items3) {
        this.mOptions1Items = items1;
        this.mOptions2Items = items2;
        this.mOptions3Items = items3;
        // With one list this is 12, with two lists 8, and with all three 4. If mOptions2Items is null it is
        // 12 even when mOptions3Items is given.
        int len;
        if (this.mOptions3Items == null) {
            len = 8;
        } else {
            len = 4;
        }
        if (this.mOptions2Items == null) {
            len = 12;
        }
        // 选项1
        wv_option1.setAdapter(new ArrayWheelAdapter<T>(this.mOptions1Items, len));// 设置显示数据
        // Level 1 always starts on its first item.
        wv_option1.setCurrentItem(0);// 初始化时显示的数据
        // 选项2
        if (this.mOptions2Items != null) {
            // A non-null mOptions2Items must have at least one group. Level 2 starts on group 0 to match
            // level 1 at index 0.
            wv_option2.setAdapter(new ArrayWheelAdapter<T>(this.mOptions2Items.get(0)));
        }
        // wv_option1 was just set to 0, so level 2 also starts at 0.
        wv_option2.setCurrentItem(wv_option1.getCurrentItem());
        // 选项3
        if (this.mOptions3Items != null) {
            // A non-null mOptions3Items must have at least group 0 inside group 0.
            wv_option3.setAdapter(new ArrayWheelAdapter<T>(this.mOptions3Items.get(0).get(
                    0)));
        }
        wv_option3.setCurrentItem(wv_option3.getCurrentItem());

        wv_option1.setIsOptions(true);
        wv_option2.setIsOptions(true);
        wv_option3.setIsOptions(true);

        // A hidden wheel is still read by getCurrentItems(), which then reports its raw position.
        if (this.mOptions2Items == null) {
            wv_option2.setVisibility(View.GONE);
        }

        if (this.mOptions3Items == null) {
            wv_option3.setVisibility(View.GONE);
        }

        // 联动监听器
        wheelListener_option1 = new OnItemSelectedListener() {

            @Override
            public void onItemSelected(int index) {

                int opt2Select = 0;
                if (WheelOptions.this.mOptions2Items != null) {
                    // index is level 1's new position and must have a group in mOptions2Items.
                    // Example of the clamp below: level 2 was on 5 and the new group has 3 items,
                    // so 5 >= 2 and opt2Select becomes 2; had it been on 1, it would stay 1.
                    opt2Select = wv_option2.getCurrentItem();// 上一个opt2的选中位置
                    // 新opt2的位置，判断如果旧位置没有超过数据范围，则沿用旧位置；否则选中最后一项
                    opt2Select = opt2Select >= WheelOptions.this.mOptions2Items
                            .get(index).size() - 1 ? WheelOptions.this.mOptions2Items
                            .get(index).size() - 1 : opt2Select;

                    // The adapter is replaced before setCurrentItem so the position counts within
                    // the new group.
                    wv_option2.setAdapter(new ArrayWheelAdapter<T>(
                            WheelOptions.this.mOptions2Items.get(index)));// 初始化时显示的数据
                    wv_option2.setCurrentItem(opt2Select);
                }

                // wheelListener_option2 is assigned after this listener is created. Listeners are attached only at
                // the end of setPicker(), so wheelListener_option2 is set by the time this runs.
                if (WheelOptions.this.mOptions3Items != null) {
                    // 触发选项3的联动
                    wheelListener_option2.onItemSelected(opt2Select);
                }
            }
        };
        // 联动监听器
        wheelListener_option2 = new OnItemSelectedListener() {

            @Override
            public void onItemSelected(int opt2Select) {
                // Reached both by scrolling level 2 and from wheelListener_option1 after level 2
                // has been reloaded.
                if (WheelOptions.this.mOptions3Items != null) {
                    int opt1Select = wv_option1.getCurrentItem();
                    // Clamps level 1 so the mOptions2Items and mOptions3Items lookups below stay within mOptions3Items's size.
                    opt1Select = opt1Select >= WheelOptions.this.mOptions3Items.size() - 1 ? WheelOptions.this.mOptions3Items
                            .size() - 1 : opt1Select;// 上一个opt1的选中位置
                    // Level 3 linkage here requires mOptions2Items to be non-null. opt2Select is
                    // clamped the same way as in the level-1 listener.
                    opt2Select = opt2Select >= WheelOptions.this.mOptions2Items.get(
                            opt1Select).size() - 1 ? WheelOptions.this.mOptions2Items
                            .get(opt1Select).size() - 1 : opt2Select;// 上一个opt2的选中位置

                    // Example: level 3 was on 4 and the new group has 2 items, so 4 >= 1 and opt3
                    // becomes 1.
                    int opt3 = wv_option3.getCurrentItem(); // 上一个opt3的选中位置
                    // 新opt3的位置，判断如果旧位置没有超过数据范围，则沿用旧位置；否则选中最后一项
                    opt3 = opt3 >= WheelOptions.this.mOptions3Items.get(opt1Select).get(
                            opt2Select).size() - 1 ? WheelOptions.this.mOptions3Items
                            .get(opt1Select).get(opt2Select).size() - 1 : opt3;

                    wv_option3.setAdapter(new ArrayWheelAdapter<T>(
                            WheelOptions.this.mOptions3Items.get(wv_option1.getCurrentItem()).get(
                                    opt2Select)));// 设置显示数据
                    wv_option3.setCurrentItem(opt3);// 初始化时显示的数据
                }
            }
        };

        // Listeners are attached only when linkage is on and the next level exists. Otherwise the
        // wheels scroll independently.
        if (mOptions2Items != null && linkage) {
            // Without this listener, level 2 keeps showing group 0's items whatever level 1 shows.
            wv_option1.setOnItemSelectedListener(wheelListener_option1);
        }
        if (mOptions3Items != null && linkage) {
            // Likewise, without this listener level 3 stays on the group it was last loaded with.
            wv_option2.setOnItemSelectedListener(wheelListener_option2);
        }
    }

    /**
     * 设置选项的单位
     *
     * @param label1 单位
     * @param label2 单位
     * @param label3 单位
     */
    public void setLabels(String label1, String label2, String label3) {
        // A null label leaves that wheel's label unchanged.
        if (label1 != null)
            wv_option1.setLabel(label1);
        if (label2 != null)
            wv_option2.setLabel(label2);
        if (label3 != null)
            wv_option3.setLabel(label3);
    }

    /**
     * 分别设置第一二三级是否循环滚动
     *
     * @param cyclic1 第一级是否循环
     * @param cyclic2 第二级是否循环
     * @param cyclic3 第三级是否循环
     */
    public void setCyclic(boolean cyclic1, boolean cyclic2, boolean cyclic3) {
        wv_option1.setCyclic(cyclic1);
        wv_option2.setCyclic(cyclic2);
        wv_option3.setCyclic(cyclic3);
    }

    /**
     * 设置字体样式
     *
     * @param font 字体
     */
    public void setTypeface(Typeface font) {
        wv_option1.setTypeface(font);
        wv_option2.setTypeface(font);
        wv_option3.setTypeface(font);
    }

    /**
     * 获取三级当前选中项，超出数据范围的项返回0
     */
    public int[] getCurrentItems() {
        // Level 1 is returned unchecked. Levels 2 and 3 fall back to 0 when the wheel position
        // lies past the end of the current group.
        int[] currentItems = new int[3];
        currentItems[0] = wv_option1.getCurrentItem();
        // Example: level 1 is on 2, its group has 3 items and wheel 2 was left on 4; 4 > 2, so 0
        // is returned.
        if (mOptions2Items != null && mOptions2Items.size() > 0) {
            currentItems[1] = wv_option2.getCurrentItem() > (mOptions2Items.get(currentItems[0]).size() - 1) ? 0 : wv_option2.getCurrentItem();
        } else {
            // With no level-2 data, the wheel's raw position is returned unchecked.
            currentItems[1] = wv_option2.getCurrentItem();
        }
        // currentItems[1] is the already checked value, so after a fallback to 0 the level-3 group
        // looked up is group 0 under level 1.
        if (mOptions3Items != null && mOptions3Items.size() > 0) {
            currentItems[2] = wv_option3.getCurrentItem() > (mOptions3Items.get(currentItems[0]).get(currentItems[1]).size() - 1) ? 0 : wv_option3
                    .getCurrentItem();
        } else {
            currentItems[2] = wv_option3.getCurrentItem();
        }
        return currentItems;
    }

    /**
     * With linkage, levels 2 and 3 are reloaded for option1 and option2 first, so option2 and
     * option3 index the matching groups. Without linkage the adapters stay as they are.
     */
    public void setCurrentItems(int option1, int option2, int option3) {
        if (linkage) {
            itemSelected(option1, option2, option3);
        }
        wv_option1.setCurrentItem(option1);
        wv_option2.setCurrentItem(option2);
        wv_option3.setCurrentItem(option3);
    }

    /**
     * option1 must be a valid index into mOptions2Items and mOptions3Items, and option2 must be a valid index into
     * mOptions3Items.get(option1).
     */
    private void itemSelected(int option1, int option2, int option3) {
        if (mOptions2Items != null) {
            wv_option2.setAdapter(new ArrayWheelAdapter<T>(this.mOptions2Items.get(option1)));
            // Unlike the scroll listeners, option2 and option3 are used as given and are not
            // clamped to the new group's size.
            wv_option2.setCurrentItem(option2);
        }

        if (mOptions3Items != null) {
            wv_option3.setAdapter(new ArrayWheelAdapter<T>(this.mOptions3Items.get(option1).get(
                    option2)));
            wv_option3.setCurrentItem(option3);

        }
    }

    /**
     * Stores the value and applies it to all three wheels at once; the other style setters below
     * work the same way.
     */
    public void setLineSpacingMultiplier(float lineSpacingMultiplier) {
        this.lineSpacingMultiplier = lineSpacingMultiplier;
        setLineSpacingMultiplier();
    }

    public void setDividerColor(int dividerColor) {
        this.dividerColor = dividerColor;
        setDividerColor();
    }

    public void setDividerType(WheelView.DividerType dividerType) {
        this.dividerType = dividerType;
        setDividerType();
    }

    public void setTextColorCenter(int textColorCenter) {
        this.textColorCenter = textColorCenter;
        setTextColorCenter();
    }

    public void setTextColorOut(int textColorOut) {
        this.textColorOut = textColorOut;
        setTextColorOut();
    }

    /**
     * Passed straight to the wheels and not stored in a field.
     */
    public void isCenterLabel(Boolean centerLabel) {
        wv_option1.isCenterLabel(centerLabel);
        wv_option2.isCenterLabel(centerLabel);
        wv_option3.isCenterLabel(centerLabel);
    }


    private void setDividerColor() {
        wv_option1.setDividerColor(dividerColor);
        wv_option2.setDividerColor(dividerColor);
        wv_option3.setDividerColor(dividerColor);
    }

    private void setDividerType() {
        wv_option1.setDividerType(dividerType);
        wv_option2.setDividerType(dividerType);
        wv_option3.setDividerType(dividerType);
    }

    private void setLineSpacingMultiplier() {
        wv_option1.setLineSpacingMultiplier(lineSpacingMultiplier);
        wv_option2.setLineSpacingMultiplier(lineSpacingMultiplier);
        wv_option3.setLineSpacingMultiplier(lineSpacingMultiplier);
    }

    private void setTextColorOut() {
        wv_option1.setTextColorOut(textColorOut);
        wv_option2.setTextColorOut(textColorOut);
        wv_option3.setTextColorOut(textColorOut);
    }

    private void setTextColorCenter() {
        wv_option1.setTextColorCenter(textColorCenter);
        wv_option2.setTextColorCenter(textColorCenter);
        wv_option3.setTextColorCenter(textColorCenter);
    }

    /**
     * 设置文字大小
     *
     * @param textSize
     */
    public void setTextContentSize(int textSize) {
        // Applied to the three wheels directly and not kept in a field.
        wv_option1.setTextSize(textSize);
        wv_option2.setTextSize(textSize);
        wv_option3.setTextSize(textSize);
    }
}
