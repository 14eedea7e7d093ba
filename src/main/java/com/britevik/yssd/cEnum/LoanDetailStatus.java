package com.britevik.yssd.cEnum;

/**
 * The state of a loan, with the label the screens show for it.
 */
public enum LoanDetailStatus {
    Status_Audit(0, "审核中"),
    Status_Advance(1, "放款中"),
    Status_Passed(2, "还款中"),
    Status_Completed(3, "已还款"),
    Status_Canceled(4, "已取消"),
    Status_Rejection(5, "已拒绝");
    private int val;
    private String name;

    LoanDetailStatus(int val, String name) {
        this.val = val;
        this.name = name;
    }

    public int getVal() {
        return val;
    }

    public String getName() {
        return name;
    }
}
