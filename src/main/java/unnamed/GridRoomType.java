/*
 * Chooses and holds, per activity, the kind of grid room to show, and builds that room's fragment,
 * view model and permission list. initRoomType stores the mode and flag in static fields and
 * creates the type through an activity-scoped ViewModelProvider. getRoomType later reads it back
 * from the same store, so initRoomType must run first for that activity. Subclasses override the
 * fragment, view model and permissions for drill and playback rooms.
 */
package unnamed;

import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProviders;
import android.Manifest;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.module.zixi.gridroom.RoomViewModel;
import com.vallenix.android.module.zixi.gridroom.analysis.GridLayoutRoomFragment;
import com.vallenix.android.module.zixi.gridroom.analysis.GridlayoutRoomViewModel;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

public class GridRoomType extends ViewModel {

    /**
     * Maps room modes other than 1 to a subclass that is built by reflection, so that subclass
     * needs a public no-argument constructor.
     */
    private static Map<Integer, Class<? extends GridRoomType>> roomTypeMap = new HashMap<>();
    /**
     * Both static fields are shared by every instance and activity, and the last initRoomType call
     * wins. createViewModel reads isKaoyan from here.
     */
    protected static int roomMode;
    protected static Boolean isKaoyan;


    protected GridRoomType() {
    }

    public static void initRoomType(FragmentActivity activity, int roomMode, boolean isKaoYan) {
        GridRoomType.roomMode = roomMode;
        GridRoomType.isKaoyan = isKaoYan;
        // The provider caches the instance under the GridRoomType key, so the factory runs only on
        // the first call for this activity. Later calls keep the first type even though the static
        // fields change.
        ViewModelProviders.of(activity,
                new ViewModelProvider.Factory() {
                    @Override
                    public <T extends ViewModel> T create(Class<T> modelClass) {
                        GridRoomType gridRoomType;
                        // mode 1 uses the drill room
                        if (roomMode == 1) {
                            gridRoomType = new DrillRoomType();
                        } else {
                            // Order of choice: mode 1 always gives DrillRoomType, a registered
                            // mode gives its class, and any other mode gives PlaybackRoomType when
                            // isKaoYan is true or the base type otherwise.
                            if (roomTypeMap.get(roomMode) != null) {
                                Class<? extends GridRoomType> aClass = roomTypeMap.get(roomMode);
                                try {
                                    Constructor<? extends GridRoomType> constructor = aClass.getConstructor();
                                    return (T) constructor.newInstance();
                                } catch (IllegalAccessException e) {
                                    e.printStackTrace();
                                } catch (InstantiationException e) {
                                    e.printStackTrace();
                                } catch (InvocationTargetException e) {
                                    e.printStackTrace();
                                } catch (NoSuchMethodException e) {
                                    e.printStackTrace();
                                }
                                // When reflection fails, the error is printed and the factory
                                // returns null.
                                gridRoomType = null;
                            } else {
                                gridRoomType = isKaoYan? new PlaybackRoomType() : new GridRoomType();
                            }

                        }
                        return (T) gridRoomType;
                    }
                }
        ).get(GridRoomType.class);
    }

    public static GridRoomType getRoomType(FragmentActivity fragmentActivity) {
        // Uses the default factory, so it returns the chosen type only if initRoomType has already
        // created one in this activity's store.
        return ViewModelProviders.of(fragmentActivity).get(GridRoomType.class);
    }

    public Fragment createFragment(BaseActivity activity, long courseId, long episodeId) {
        return GridLayoutRoomFragment.newInstance(courseId);
    }

    public String getFragmentClassName() {
        return GridLayoutRoomFragment.class.getName();
    }

    @SuppressWarnings("unchecked")
    public <T extends RoomViewModel> T createViewModel(FragmentActivity activity) {
        // The cast is unchecked, so a caller expecting another RoomViewModel subclass gets a
        // ClassCastException where the result is assigned.
        return (T) ViewModelProviders.of(activity, new RoomViewModel.ViewModelFactory(activity.getApplication(), isKaoyan)).get(GridlayoutRoomViewModel.class);
    }

    public String[] getRequiredPermissions() {
        return new String[]{
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }

    public String getPermissionRationale() {
        return "此功能需要允许录音、视频和存储权限";
    }
}
