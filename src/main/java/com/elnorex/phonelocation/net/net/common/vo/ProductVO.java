package com.elnorex.phonelocation.net.net.common.vo;

/**
 * A membership product; checked marks the one chosen on the pay screen.
 */
public class ProductVO {
    private long id;
    private String name;
    private String price;
    private transient boolean checked;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
