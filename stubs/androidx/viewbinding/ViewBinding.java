// Stand-in for the view-binding library's interface, which no registry here serves: only the
// member that ActivityMainBinding implements.
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
