/*
 * Checks that CmcmTracerManager.callbackTracerMethod parses "name##TYPE=value" strings and calls
 * the named GameTracer method, whose calls list records each call made.
 */
package com.mibetix.platform;

import static org.junit.Assert.assertEquals;

import com.cm.kinfoc.api.GameTracer;
import com.mibetix.testing.ChannelRunner;
import com.mibetix.testing.GameTestCase;

import java.util.Arrays;

import org.junit.Test;

@ChannelRunner.Channel("com.jellyblast.cmcm")
public class CmcmTracerTest extends GameTestCase {

	@Test
	public void callbackCallsTheNamedTracerMethod() {
		CmcmTracerManager.callbackTracerMethod("setCpId##STRING=abc");
		CmcmTracerManager.callbackTracerMethod("onEnterApp##");
		// Without the ## separator nothing is called, as the expected list shows.
		CmcmTracerManager.callbackTracerMethod("onExitApp");
		assertEquals(Arrays.asList("setCpId abc", "onEnterApp"), GameTracer.getInstance().calls);
	}

	@Test
	public void argumentsMustMatchTheMethod() {
		// Each string fails one rule except the first: a wrong type, too many arguments, a missing
		// value, an argument to a method that takes none, and an unknown name. Only "setCpId x"
		// goes through, so the type tag's case is ignored.
		for (String s : new String[] { "setCpId##string=x", "setCpId##INT=5", "setCpId##STRING=a,INT=1",
				"setCpId##STRING", "onEnterApp##BOOL=true", "noSuch## " }) {
			CmcmTracerManager.callbackTracerMethod(s);
		}
		assertEquals(Arrays.asList("setCpId x"), GameTracer.getInstance().calls);
	}
}
