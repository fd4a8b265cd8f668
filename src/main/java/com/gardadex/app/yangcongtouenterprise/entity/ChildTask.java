package com.gardadex.app.yangcongtouenterprise.entity;

/**
 * 子任务
 * One sub-task as listed for a task. Every field is kept as a string, so money and schedule
 * must be parsed by the reader. Each field stays null until its setter runs.
 */
public class ChildTask {
    private String tasksonid;
    private String tasktitle;
    private String money;
    private String taskcontent;
    private String schedule;
    private String name;
    private String idimg;
    private String stuid;

    public String getTasksonid() {
        return tasksonid;
    }

    public void setTasksonid(String tasksonid) {
        this.tasksonid = tasksonid;
    }

    public String getTasktitle() {
        return tasktitle;
    }

    public void setTasktitle(String tasktitle) {
        this.tasktitle = tasktitle;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getTaskcontent() {
        return taskcontent;
    }

    public void setTaskcontent(String taskcontent) {
        this.taskcontent = taskcontent;
    }

    public String getSchedule() {
        return schedule;
    }

    public void setSchedule(String schedule) {
        this.schedule = schedule;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIdimg() {
        return idimg;
    }

    public void setIdimg(String idimg) {
        this.idimg = idimg;
    }

    public String getStuid() {
        return stuid;
    }

    public void setStuid(String stuid) {
        this.stuid = stuid;
    }
}
