/*
 * Lets the user pick exactly four of eight check boxes, each tied to an id from "1" to "8", and
 * returns the chosen ids to the caller. initData2 reads the "idList" extra and checks the matching
 * boxes, then attaches listeners that adjust index as boxes change. The submit title button
 * proceeds only when index is 4; submit then refills the same list with the checked ids in
 * ascending order and finishes with RESULT_OK.
 */
package com.torralin.zixun.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.torralin.zixun.R;
import com.torralin.zixun.core.BaseActivity;
import com.torralin.zixun.utils.ToastUtils;

import java.util.ArrayList;

public class HomeSaleKitActivity extends BaseActivity implements View.OnClickListener {

    private CheckBox ckSaleKitProjectNum, ckSaleKitSignNum, ckSaleKitHandNum, ckSaleKitLoseNum;
    private CheckBox ckSaleKitReturnNum, ckSaleKitReceiveNum, ckSaleKitNotFollowNum, ckSaleKitAddSaleNum;
    // index记录选中个数
    private int index = 4;
    /**
     * Received from the starting intent, then cleared and refilled by submit and returned as the
     * result.
     */
    private ArrayList<String> idList;

    @Override
    protected void initData2(Bundle savedInstanceState) {
        // Needs the check boxes found in initView and an "idList" extra; without the extra the
        // list is null.
        idList = getIntent().getStringArrayListExtra("idList");
        // Called before the listeners below are set, which keeps these initial checks out of
        // index.
        initBaseData(idList);
        // Each of the eight listeners adds 1 when its box becomes checked and subtracts 1 when it
        // is cleared. CompoundButton calls them only on an actual change, so setting a box to its
        // current state does not move index.
        ckSaleKitProjectNum
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        if (!isChecked) {
                            index--;
                        } else {
                            index++;
                        }
                    }
                });
        ckSaleKitSignNum.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isCheck) {
                if (!isCheck) {
                    index--;
                } else {
                    index++;
                }
            }
        });
        ckSaleKitHandNum.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked) {
                    index--;
                } else {
                    index++;
                }
            }
        });
        ckSaleKitLoseNum
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        if (!isChecked) {
                            index--;
                        } else {
                            index++;
                        }
                    }
                });
        ckSaleKitReturnNum
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        if (!isChecked) {
                            index--;
                        } else {
                            index++;
                        }
                    }
                });
        ckSaleKitReceiveNum
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        if (!isChecked) {
                            index--;
                        } else {
                            index++;
                        }
                    }
                });
        ckSaleKitNotFollowNum
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        if (!isChecked) {
                            index--;
                        } else {
                            index++;
                        }
                    }
                });
        ckSaleKitAddSaleNum
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        if (!isChecked) {
                            index--;
                        } else {
                            index++;
                        }
                    }
                });
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_home_sale_kit, R.string.title_home_sale_kit, MODE_BACK);
        setRightTitle(R.string.project_edit_submit);
        setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any count other than four, such as three or five, shows the toast and keeps the
                // screen open.
                if (index != 4) {
                    ToastUtils.getInstance().showToast("仅能选择4项");
                } else {
                    submit();
                }
            }
        });
    }

    @Override
    protected void initView() {
        ckSaleKitProjectNum = (CheckBox) findViewById(R.id.ckSaleKitProjectNum);
        ckSaleKitSignNum = (CheckBox) findViewById(R.id.ckSaleKitSignNum);
        ckSaleKitHandNum = (CheckBox) findViewById(R.id.ckSaleKitHandNum);
        ckSaleKitLoseNum = (CheckBox) findViewById(R.id.ckSaleKitLoseNum);
        ckSaleKitReturnNum = (CheckBox) findViewById(R.id.ckSaleKitReturnNum);
        ckSaleKitReceiveNum = (CheckBox) findViewById(R.id.ckSaleKitReceiveNum);
        ckSaleKitNotFollowNum = (CheckBox) findViewById(R.id.ckSaleKitNotFollowNum);
        ckSaleKitAddSaleNum = (CheckBox) findViewById(R.id.ckSaleKitAddSaleNum);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * 根据传过来的idList初始化checkBox的选中
     */
    public void initBaseData(ArrayList<String> tempIdList) {
        // Each entry must parse as an int, or Integer.parseInt throws NumberFormatException.
        // Values outside 1–8 are ignored, and a repeated id just checks the same box again.
        for (int i = 0; i < tempIdList.size(); i++) {
            if (Integer.parseInt(tempIdList.get(i)) == 1) {
                ckSaleKitProjectNum.setChecked(true);
            } else if (Integer.parseInt(tempIdList.get(i)) == 2) {
                ckSaleKitSignNum.setChecked(true);
            } else if (Integer.parseInt(tempIdList.get(i)) == 3) {
                ckSaleKitHandNum.setChecked(true);
            } else if (Integer.parseInt(tempIdList.get(i)) == 4) {
                ckSaleKitLoseNum.setChecked(true);
            } else if (Integer.parseInt(tempIdList.get(i)) == 5) {
                ckSaleKitReturnNum.setChecked(true);
            } else if (Integer.parseInt(tempIdList.get(i)) == 6) {
                ckSaleKitReceiveNum.setChecked(true);
            } else if (Integer.parseInt(tempIdList.get(i)) == 7) {
                ckSaleKitNotFollowNum.setChecked(true);
            } else if (Integer.parseInt(tempIdList.get(i)) == 8) {
                ckSaleKitAddSaleNum.setChecked(true);
            }
        }
    }

    public void submit() {

        // Reuses the list from the intent. The output order follows the box order, not the click
        // order, so checking 8, 2, 6 and 5 yields ["2","5","6","8"].
        idList.clear();
        if (ckSaleKitProjectNum.isChecked()) {
            idList.add("1");
        }
        if (ckSaleKitSignNum.isChecked()) {
            idList.add("2");
        }
        if (ckSaleKitHandNum.isChecked()) {
            idList.add("3");
        }
        if (ckSaleKitLoseNum.isChecked()) {
            idList.add("4");
        }
        if (ckSaleKitReturnNum.isChecked()) {
            idList.add("5");
        }
        if (ckSaleKitReceiveNum.isChecked()) {
            idList.add("6");
        }
        if (ckSaleKitNotFollowNum.isChecked()) {
            idList.add("7");
        }
        if (ckSaleKitAddSaleNum.isChecked()) {
            idList.add("8");
        }
        Intent intent = new Intent();
        // The result uses the same "idList" extra key as the input.
        intent.putStringArrayListExtra("idList", idList);
        setResult(RESULT_OK, intent);
        finish();
    }

}
