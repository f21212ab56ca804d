package com.bigkoo.pickerview.view;

import android.graphics.Typeface;
import android.view.View;

import com.bigkoo.pickerview.R;
import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.bigkoo.pickerview.listener.OnItemSelectedListener;
import com.bigkoo.pickerview.lib.WheelView;

import java.util.List;

/**
 * Drives the three wheels options1..options3. The lower levels are nested by index: aqW.get(i)
 * holds the level-2 items while level 1 is on i, and aqX.get(i).get(j) holds the level-3 items
 * while levels 1 and 2 are on i and j.
 */
public class WheelOptions<T> {
    private View view;
    private WheelView aqS;
    private WheelView aqT;
    private WheelView aqU;
    private List<T> aqV;//联动数据源
    private List<List<T>> aqW;//联动数据源
    private List<List<List<T>>> aqX;//联动数据源
    /**
     * These fields reach the wheels only through the setters below. The constructor never pushes
     * the initial 1.6 to the wheels.
     */
    float apF = 1.6F;
    int apC;
    int apD;
    int aoD;
    private WheelView.DividerType apS;
    private OnItemSelectedListener aqY;//联动监听器
    private OnItemSelectedListener aqZ;//联动监听器
    private boolean apH;//是否联动

    public WheelOptions(View view, Boolean isLinkage) {
        super();
        this.apH = isLinkage;
        this.view = view;
        aqS = view.findViewById(R.id.options1);
        aqT = view.findViewById(R.id.options2);
        aqU = view.findViewById(R.id.options3);
    }

    public void a(List<T> items1, List<List<T>> items2,
                  List<List<List<T>>> items3) {
        this.aqV = items1;
        this.aqW = items2;
        this.aqX = items3;
        // With one list this is 12, with two lists 8, and with all three 4. If aqW is null it is
        // 12 even when aqX is given.
        int len;
        if (this.aqX == null) {
            len = 8;
        } else {
            len = 4;
        }
        if (this.aqW == null) {
            len = 12;
        }
        // 选项1
        aqS.setAdapter(new ArrayWheelAdapter<T>(this.aqV, len));// 设置显示数据
        aqS.setCurrentItem(0);// 初始化时显示的数据
        // 选项2
        if (this.aqW != null) {
            // A non-null aqW must have at least one group. Level 2 starts on group 0 to match
            // level 1 at index 0.
            aqT.setAdapter(new ArrayWheelAdapter<T>(this.aqW.get(0)));
        }
        aqT.setCurrentItem(aqS.getCurrentItem());
        // 选项3
        if (this.aqX != null) {
            // A non-null aqX must have at least group 0 inside group 0.
            aqU.setAdapter(new ArrayWheelAdapter<T>(this.aqX.get(0).get(
                    0)));
        }
        aqU.setCurrentItem(aqU.getCurrentItem());

        aqS.setIsOptions(true);
        aqT.setIsOptions(true);
        aqU.setIsOptions(true);

        if (this.aqW == null) {
            aqT.setVisibility(View.GONE);
        }

        if (this.aqX == null) {
            aqU.setVisibility(View.GONE);
        }

        // 联动监听器
        aqY = new OnItemSelectedListener() {

            @Override
            public void onItemSelected(int index) {

                int opt2Select = 0;
                if (WheelOptions.this.aqW != null) {
                    opt2Select = aqT.getCurrentItem();// 上一个opt2的选中位置
                    // 新opt2的位置，判断如果旧位置没有超过数据范围，则沿用旧位置；否则选中最后一项
                    opt2Select = opt2Select >= WheelOptions.this.aqW
                            .get(index).size() - 1 ? WheelOptions.this.aqW
                            .get(index).size() - 1 : opt2Select;

                    // The adapter is replaced before setCurrentItem so the position counts within
                    // the new group.
                    aqT.setAdapter(new ArrayWheelAdapter<T>(
                            WheelOptions.this.aqW.get(index)));// 初始化时显示的数据
                    aqT.setCurrentItem(opt2Select);
                }

                // aqZ is assigned after this listener is created. Listeners are attached only at
                // the end of a(), so aqZ is set by the time this runs.
                if (WheelOptions.this.aqX != null) {
                    // 触发选项3的联动
                    aqZ.onItemSelected(opt2Select);
                }
            }
        };
        // 联动监听器
        aqZ = new OnItemSelectedListener() {

            @Override
            public void onItemSelected(int opt2Select) {
                if (WheelOptions.this.aqX != null) {
                    int opt1Select = aqS.getCurrentItem();
                    // Clamps level 1 so the aqW and aqX lookups below stay within aqX's size.
                    opt1Select = opt1Select >= WheelOptions.this.aqX.size() - 1 ? WheelOptions.this.aqX
                            .size() - 1 : opt1Select;// 上一个opt1的选中位置
                    opt2Select = opt2Select >= WheelOptions.this.aqW.get(
                            opt1Select).size() - 1 ? WheelOptions.this.aqW
                            .get(opt1Select).size() - 1 : opt2Select;// 上一个opt2的选中位置

                    int opt3 = aqU.getCurrentItem(); // 上一个opt3的选中位置
                    // 新opt3的位置，判断如果旧位置没有超过数据范围，则沿用旧位置；否则选中最后一项
                    opt3 = opt3 >= WheelOptions.this.aqX.get(opt1Select).get(
                            opt2Select).size() - 1 ? WheelOptions.this.aqX
                            .get(opt1Select).get(opt2Select).size() - 1 : opt3;

                    aqU.setAdapter(new ArrayWheelAdapter<T>(
                            WheelOptions.this.aqX.get(aqS.getCurrentItem()).get(
                                    opt2Select)));// 设置显示数据
                    aqU.setCurrentItem(opt3);// 初始化时显示的数据
                }
            }
        };

        // Listeners are attached only when linkage is on and the next level exists. Otherwise the
        // wheels scroll independently.
        if (aqW != null && apH) {
            aqS.setOnItemSelectedListener(aqY);
        }
        if (aqX != null && apH) {
            aqT.setOnItemSelectedListener(aqZ);
        }
    }

    /**
     * 设置选项的单位
     *
     * @param label1 单位
     * @param label2 单位
     * @param label3 单位
     */
    public void d(String label1, String label2, String label3) {
        // A null label leaves that wheel's label unchanged.
        if (label1 != null)
            aqS.setLabel(label1);
        if (label2 != null)
            aqT.setLabel(label2);
        if (label3 != null)
            aqU.setLabel(label3);
    }

    /**
     * 分别设置第一二三级是否循环滚动
     *
     * @param cyclic1 第一级是否循环
     * @param cyclic2 第二级是否循环
     * @param cyclic3 第三级是否循环
     */
    public void e(boolean cyclic1, boolean cyclic2, boolean cyclic3) {
        aqS.setCyclic(cyclic1);
        aqT.setCyclic(cyclic2);
        aqU.setCyclic(cyclic3);
    }

    /**
     * 设置字体样式
     *
     * @param font 字体
     */
    public void setTypeface(Typeface font) {
        aqS.setTypeface(font);
        aqT.setTypeface(font);
        aqU.setTypeface(font);
    }

    /**
     * 获取三级当前选中项，超出数据范围的项返回0
     */
    public int[] lj() {
        // Level 1 is returned unchecked. Levels 2 and 3 fall back to 0 when the wheel position
        // lies past the end of the current group.
        int[] currentItems = new int[3];
        currentItems[0] = aqS.getCurrentItem();
        if (aqW != null && aqW.size() > 0) {
            currentItems[1] = aqT.getCurrentItem() > (aqW.get(currentItems[0]).size() - 1) ? 0 : aqT.getCurrentItem();
        } else {
            currentItems[1] = aqT.getCurrentItem();
        }
        if (aqX != null && aqX.size() > 0) {
            currentItems[2] = aqU.getCurrentItem() > (aqX.get(currentItems[0]).get(currentItems[1]).size() - 1) ? 0 : aqU
                    .getCurrentItem();
        } else {
            currentItems[2] = aqU.getCurrentItem();
        }
        return currentItems;
    }

    /**
     * With linkage, levels 2 and 3 are reloaded for option1 and option2 first, so option2 and
     * option3 index the matching groups. Without linkage the adapters stay as they are.
     */
    public void k(int option1, int option2, int option3) {
        if (apH) {
            l(option1, option2, option3);
        }
        aqS.setCurrentItem(option1);
        aqT.setCurrentItem(option2);
        aqU.setCurrentItem(option3);
    }

    /**
     * option1 must be a valid index into aqW and aqX, and option2 must be a valid index into
     * aqX.get(option1).
     */
    private void l(int option1, int option2, int option3) {
        if (aqW != null) {
            aqT.setAdapter(new ArrayWheelAdapter<T>(this.aqW.get(option1)));
            aqT.setCurrentItem(option2);
        }

        if (aqX != null) {
            aqU.setAdapter(new ArrayWheelAdapter<T>(this.aqX.get(option1).get(
                    option2)));
            aqU.setCurrentItem(option3);

        }
    }

    public void setLineSpacingMultiplier(float lineSpacingMultiplier) {
        this.apF = lineSpacingMultiplier;
        li();
    }

    public void setDividerColor(int dividerColor) {
        this.aoD = dividerColor;
        lg();
    }

    public void setDividerType(WheelView.DividerType dividerType) {
        this.apS = dividerType;
        lh();
    }

    public void setTextColorCenter(int textColorCenter) {
        this.apD = textColorCenter;
        lf();
    }

    public void setTextColorOut(int textColorOut) {
        this.apC = textColorOut;
        le();
    }

    public void b(Boolean aBoolean) {
        aqS.isCenterLabel(aBoolean);
        aqT.isCenterLabel(aBoolean);
        aqU.isCenterLabel(aBoolean);
    }


    private void lg() {
        aqS.setDividerColor(aoD);
        aqT.setDividerColor(aoD);
        aqU.setDividerColor(aoD);
    }

    private void lh() {
        aqS.setDividerType(apS);
        aqT.setDividerType(apS);
        aqU.setDividerType(apS);
    }

    private void li() {
        aqS.setLineSpacingMultiplier(apF);
        aqT.setLineSpacingMultiplier(apF);
        aqU.setLineSpacingMultiplier(apF);
    }

    private void le() {
        aqS.setTextColorOut(apC);
        aqT.setTextColorOut(apC);
        aqU.setTextColorOut(apC);
    }

    private void lf() {
        aqS.setTextColorCenter(apD);
        aqT.setTextColorCenter(apD);
        aqU.setTextColorCenter(apD);
    }

    /**
     * 设置文字大小
     *
     * @param textSize
     */
    public void bs(int textSize) {
        aqS.setTextSize(textSize);
        aqT.setTextSize(textSize);
        aqU.setTextSize(textSize);
    }
}
