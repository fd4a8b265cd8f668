/*
 * A plain holder of eight String fields with a getter and setter for each; it does no parsing or
 * checking of its own.
 */
package com.gardadex.app.yangcongtouenterprise.entity;

/**
 * 校园招聘职位
 */
public class Recruit {
    /**
     * Every field starts null and stays so until its setter runs. Values such as salary and
     * issuedTime are kept exactly as the text passed in, with no number or date conversion, so any
     * formatting or comparison belongs to the code that reads them.
     */
    private String logoImg;
    private String salary;
    private String name;
    private String companyname;
    private String issuedTime;
    private String address;
    private String seniority;
    private String character;

    public String getLogoImg() {
        return logoImg;
    }

    public void setLogoImg(String logoImg) {
        this.logoImg = logoImg;
    }

    public String getSalary() {
        return salary;
    }

    public void setSalary(String salary) {
        this.salary = salary;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCompanyname() {
        return companyname;
    }

    public void setCompanyname(String companyname) {
        this.companyname = companyname;
    }

    public String getIssuedTime() {
        return issuedTime;
    }

    public void setIssuedTime(String issuedTime) {
        this.issuedTime = issuedTime;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getSeniority() {
        return seniority;
    }

    public void setSeniority(String seniority) {
        this.seniority = seniority;
    }

    public String getCharacter() {
        return character;
    }

    public void setCharacter(String character) {
        this.character = character;
    }
}
