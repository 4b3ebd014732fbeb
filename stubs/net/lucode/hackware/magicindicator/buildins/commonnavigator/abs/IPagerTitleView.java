/* Replacement (stubs/) for the MagicIndicator library, which no reachable registry serves: only the members the app calls. */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IPagerTitleView {

    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);

    /** leavePercent: 0 = still selected, 1 = fully left. */
    void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight);

    /** enterPercent: 0 = not entered, 1 = fully selected. */
    void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight);
}
