// Stand-in for vivo Push (com.vivo.push), which no registry serves.
package com.vivo.push;

public interface IPushActionListener {
    void onStateChanged(int state);
}
