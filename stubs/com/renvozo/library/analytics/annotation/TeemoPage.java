// Stand-in for the Teemo analytics SDK's page-name annotation.
package com.renvozo.library.analytics.annotation;

public @interface TeemoPage {
    String value();
}
