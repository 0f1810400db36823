// Stand-in for the Cocos2d-x engine's Lua bridge (org.cocos2dx.lib.Cocos2dxLuaJavaBridge), which the
// game brings. There is no Lua state here: every call that Lua would receive is kept, in order, in
// CALLS (handle and string), and released handles in RELEASED, so that a run can read them.
package org.cocos2dx.lib;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Cocos2dxLuaJavaBridge {

    public static class LuaCall {
        public final int functionId;
        public final String value;

        LuaCall(int functionId, String value) {
            this.functionId = functionId;
            this.value = value;
        }

        @Override
        public String toString() {
            return functionId + ": " + value;
        }
    }

    public static final List<LuaCall> CALLS = Collections.synchronizedList(new ArrayList<LuaCall>());
    public static final List<Integer> RELEASED = Collections.synchronizedList(new ArrayList<Integer>());

    /**
     * Always returns 0, whereas the engine's bridge returns the result of the Lua call.
     */
    public static int callLuaFunctionWithString(int luaFunctionId, String value) {
        CALLS.add(new LuaCall(luaFunctionId, value));
        return 0;
    }

    public static int releaseLuaFunction(int luaFunctionId) {
        RELEASED.add(luaFunctionId);
        return 0;
    }
}
