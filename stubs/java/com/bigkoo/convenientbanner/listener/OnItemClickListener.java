// Stand-in for the ConvenientBanner library's OnItemClickListener (not served by any registry):
// told the position of the banner page that was clicked.
package com.bigkoo.convenientbanner.listener;

public interface OnItemClickListener {

    void onItemClick(int position);
}
