package com.gardadex.app.yangcongtouenterprise.entity;

/**
 * 发单人查看子任务
 * 进度历史记录
 * One progress-history entry of a sub-task. All fields are strings and null until set. Any
 * parsing of money, upschedule or addtime is left to the reader.
 */
public class HistoryTask {
    private String tasktitle;
    private String taskcontent;
    private String money;
    private String upschedule;
    private String upimg;
    private String addtime;

    public String getUpimg() {
        return upimg;
    }

    public void setUpimg(String upimg) {
        this.upimg = upimg;
    }

    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public String getUpschedule() {
        return upschedule;
    }

    public void setUpschedule(String upschedule) {
        this.upschedule = upschedule;
    }

    public String getTasktitle() {
        return tasktitle;
    }

    public void setTasktitle(String tasktitle) {
        this.tasktitle = tasktitle;
    }

    public String getTaskcontent() {
        return taskcontent;
    }

    public void setTaskcontent(String taskcontent) {
        this.taskcontent = taskcontent;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

}
