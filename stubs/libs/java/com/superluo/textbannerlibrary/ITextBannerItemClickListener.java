// Stand-in for TextBannerView's ITextBannerItemClickListener: told which line was clicked.
package com.superluo.textbannerlibrary;

public interface ITextBannerItemClickListener {
    void onItemClick(String data, int position);
}
