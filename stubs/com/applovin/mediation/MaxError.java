// Stand-in for AppLovin MAX (an ad service); see README.md.
package com.applovin.mediation;

public interface MaxError {
}
