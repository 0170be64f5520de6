// Stand-in for the ConvenientBanner library's CBViewHolderCreator (not served by any registry):
// makes a new Holder for each banner page.
package com.bigkoo.convenientbanner.holder;

public interface CBViewHolderCreator {

    Holder createHolder();
}
