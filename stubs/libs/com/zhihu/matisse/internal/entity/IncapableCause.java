// Stand-in for Matisse 0.5 (com.zhihu.matisse.internal.entity.IncapableCause): why an item can't be chosen; the message is toasted.
package com.zhihu.matisse.internal.entity;

public class IncapableCause {
    public final int form;
    public final String message;

    public IncapableCause(int form, String message) {
        this.form = form;
        this.message = message;
    }
}
