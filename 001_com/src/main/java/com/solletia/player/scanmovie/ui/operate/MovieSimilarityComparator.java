/*
 * Orders MovieCollectData by similarity, highest first: an lhs similarity of 9 against an rhs of 5
 * gives -1, so lhs sorts ahead, and equal values give 0. compare casts both arguments, so other
 * element types throw ClassCastException.
 */
package com.solletia.player.scanmovie.ui.operate;

import com.solletia.player.core.api.mapping.scan.MovieCollectData;

import java.util.Comparator;

/**
 * 按相似度进行降序排列
 *
 */
public class MovieSimilarityComparator implements Comparator {

	public int compareSimilarity(MovieCollectData lhs, MovieCollectData rhs)
	{
		if (lhs.similarity > rhs.similarity)
		{
			return -1;
		}
		else if (lhs.similarity < rhs.similarity)
		{
			return 1;
		}
		else
		{
			return 0;
		}
	}
	
	@Override
	public int compare(Object lhs, Object rhs) {
		MovieCollectData lhsMovie = (MovieCollectData)lhs;
		MovieCollectData rhsMovie = (MovieCollectData)rhs;
		return compareSimilarity(lhsMovie, rhsMovie);
	}

}
