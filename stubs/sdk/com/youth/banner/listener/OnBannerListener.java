// Stand-in for youth banner's OnBannerListener: told the 0-based index (into the list given to
// Banner.setImages) of the banner image that was tapped.
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
