// Stand-in for the Teemo analytics SDK's holder type handed to its config.
package com.renvozo.library.analytics;

public interface ITeemoHolder {

    class SimpleTeemoHolder implements ITeemoHolder {
    }
}
