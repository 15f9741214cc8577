package unnamed;

import androidx.lifecycle.ViewModel;

/**
 * The program's base for its view models: an androidx ViewModel, so ViewModelProviders keeps one
 * per activity or fragment and clears it with its owner.
 */
public class BaseViewModel extends ViewModel {
}
