// Stand-in for MagicIndicator's IPagerTitleView (outside library, no registry serves it).
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IPagerTitleView {
    void setSelectedState(boolean selected);
}
