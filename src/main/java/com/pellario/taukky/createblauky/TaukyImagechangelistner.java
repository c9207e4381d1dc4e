/*
 * Single-method callback that SelectedTaukyAdapter stores through registerlistner.
 */
package com.pellario.taukky.createblauky;

public interface TaukyImagechangelistner {

    public void change();

}
