package com.britevik.yssd.event;

/**
 * EventBus events about loans.
 */
public class LoanEvent {
    /**
     * A loan was applied for.
     */
    public static class applyed {
    }

    /**
     * A repayment was made.
     */
    public static class paymennted {
    }

    /**
     * A cash loan order changed (e.g. was cancelled).
     */
    public static class CashOrderEvent {
    }
}
