/*
 * Single-callback interface: SelectedTaukies registers itself with its adapter to receive it, and
 * hides its popup when it does.
 */
package com.pellario.taukky.createblauky;

public interface Griditemselect {

		public void isitemselect();
}
