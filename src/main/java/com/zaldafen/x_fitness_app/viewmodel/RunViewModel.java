/*
 * An empty ViewModel subclass that adds no state or behaviour.
 */
package com.zaldafen.x_fitness_app.viewmodel;

import androidx.lifecycle.ViewModel;

public class RunViewModel extends ViewModel {

}
