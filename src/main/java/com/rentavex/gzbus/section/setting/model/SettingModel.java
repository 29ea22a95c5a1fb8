/*
 * Holds the data for one settings row: icon resource, title, subtitle, icon background color and
 * cell type, plus two optional callbacks. SettingAdapter uses the type to decide which row parts
 * to show. It asks the state listener for a switch's checked value and reports toggles back to it.
 * SettingFragment forwards row taps to the item click listener.
 */
package com.rentavex.gzbus.section.setting.model;

public class SettingModel {
    public enum CellType{
        CellTypeNone,
        CellTypeSwitch,
        CellTypeNoSelect,
        CellTypeSubTitle,
        CellTypeSection
    }

    private int image;
    private String title;
    private CellType type;
    /**
     * Stays 0 unless set, and SettingAdapter applies no tint for 0, so rows built without a color
     * keep the layout's default colors.
     */
    private int  iconBackgroundColor;
    private String subTitle;

    private onItemClicklistener mItemClicklistener;
    private onSettingStateListener mSettingStateListener;

    public interface onItemClicklistener{
        void onItemClick(SettingModel model);
    }

    /**
     * onSettingState supplies the switch's current value on every bind; onSettingChangeClick
     * receives each toggle.
     */
    public interface onSettingStateListener{
        boolean onSettingState(SettingModel model);
        void onSettingChangeClick(SettingModel model, boolean isChecked);
    }

    public onItemClicklistener getOnItemClicklistener() {
        return mItemClicklistener;
    }

    public void setOnItemClicklistener(onItemClicklistener listener){
        mItemClicklistener = listener;
    }

    public onSettingStateListener getOnSettingStateListener() {
        return mSettingStateListener;
    }

    public void setOnSettingStateListener(onSettingStateListener listener){
        mSettingStateListener = listener;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public int getIconBackgroundColor() {
        return iconBackgroundColor;
    }

    public void setIconBackgroundColor(int iconBackgroundColor) {
        this.iconBackgroundColor = iconBackgroundColor;
    }

    public CellType getType() {
        return type;
    }

    public void setType(CellType type) {
        this.type = type;
    }

    public int getImage() {
        return image;
    }

    public void setImage(int image) {
        this.image = image;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
