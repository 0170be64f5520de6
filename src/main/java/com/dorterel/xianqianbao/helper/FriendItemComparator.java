/*
 * Orders FriendItem entries by sort letter: star entries first, then letters in alphabetical
 * order, with # entries last; compare casts both arguments to FriendItem and then calls
 * compareByLetters.
 */
package com.dorterel.xianqianbao.helper;

import com.dorterel.xianqianbao.models.FriendItem;

import java.util.Comparator;

public class FriendItemComparator implements Comparator {
	@Override
	public int compare(Object o1, Object o2) {
		return compareByLetters((FriendItem) o1, (FriendItem) o2);
	}

	public int compareByLetters(FriendItem friendItem1, FriendItem friendItem2) {
		if (friendItem1.getSortLetters().matches("☆") &&
				!friendItem2.getSortLetters().matches("☆")) {
			return -1;
		} else if (friendItem1.getSortLetters().equals("@")
				|| friendItem2.getSortLetters().equals("#") && !friendItem1.getSortLetters().equals("#")) {
			// Because && binds tighter than ||, this case fires when the left letter is "@", or
			// when the right letter is # and the left one is not.
			return -1;
		} else if (friendItem1.getSortLetters().equals("#") && !friendItem2.getSortLetters().equals("#")
				|| friendItem2.getSortLetters().equals("☆") && !friendItem1.getSortLetters().equals("☆")) {
			return 1;
		} else {
			return friendItem1.getSortLetters().compareTo(
					friendItem2.getSortLetters());
		}
	}

}
