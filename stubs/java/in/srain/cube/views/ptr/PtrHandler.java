// Stand-in for the pull-to-refresh-with-load-more library's PtrHandler (the load-more variant of
// ultra-ptr is not served by any registry): decides whether a pull may start and begins a refresh.
package in.srain.cube.views.ptr;

import android.view.View;

public interface PtrHandler {

    boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header);

    void onRefreshBegin(PtrFrameLayout frame);
}
