package com.vallenix.android.module.zixi.gridroom.analysis;

import android.app.Application;

import com.vallenix.android.module.zixi.gridroom.RoomViewModel;

/**
 * The grid room's model: the room state RoomViewModel keeps (users, keynote, questions, the
 * engine). GridRoomType builds it through RoomViewModel.ViewModelFactory, which needs this public
 * (Application, boolean) constructor.
 */
public class GridlayoutRoomViewModel extends RoomViewModel {

    public GridlayoutRoomViewModel(Application application, boolean offline) {
        super(application, offline);
    }
}
