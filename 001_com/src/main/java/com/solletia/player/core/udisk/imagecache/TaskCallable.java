/*
 * Callable that carries the parameter array its call works on.
 */
package com.solletia.player.core.udisk.imagecache;

import java.util.concurrent.Callable;

abstract class TaskCallable<Params, Result> implements Callable<Result> {
	Params[] params;
}
