package com.vallenix.android.ke.data;

import com.vallenix.android.business.ke.data.Episode;

/**
 * An episode in a teacher's episode list.
 */
public class TeacherEpisode extends Episode {
}
