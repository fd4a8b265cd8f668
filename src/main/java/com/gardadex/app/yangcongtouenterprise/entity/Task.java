/*
 * A mutable holder of eight String fields, each read and written only through its own getter and
 * setter.
 */
package com.gardadex.app.yangcongtouenterprise.entity;

/**
 * 任务
 */
public class Task {
    /**
     * All fields begin null. money and totalrecord are Strings too, so a caller that needs
     * arithmetic must parse them and handle text that is not a number.
     */
    private String taskId;
    private String title;
    private String money;
    private String content;
    private String totalrecord;
    private String address;
    /**
     * The setters store what they are given without validation, so a null or empty paymethod or
     * type passes through unchanged.
     */
    private String paymethod;
    private String type;

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTotalrecord() {
        return totalrecord;
    }

    public void setTotalrecord(String totalrecord) {
        this.totalrecord = totalrecord;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPaymethod() {
        return paymethod;
    }

    public void setPaymethod(String paymethod) {
        this.paymethod = paymethod;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
