/*
 * Data holder for one member in the alphabetised member lists, with getters and setters for id,
 * name, picture address, position and department names, phone, sort letter and selection flag.
 * PinyinComparator reads the sort letter directly, so it has to be set on every member before a
 * list is sorted.
 */
package com.torralin.zixun.widgets.sortlistview;

/**
 * A person row of the sorted member lists; sortLetters is the upper-case first letter of the
 * name's pinyin, or "#".
 */
public class GroupMemberBean {
    private int id;
    private String name;
    private String image_url;
    private String position_names;
    private String depart_names;
    private String phone;
    /**
     * "#" sorts after everything else; any other value is ordered by String.compareTo, so "A"
     * comes before "B".
     */
    private String sortLetters;
    private boolean selected;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getPosition_names() {
        return position_names;
    }

    public void setPosition_names(String position_names) {
        this.position_names = position_names;
    }

    public String getDepart_names() {
        return depart_names;
    }

    public void setDepart_names(String depart_names) {
        this.depart_names = depart_names;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
