/**
 * Holds one main script plus one script per slot up to Game.maxScripts; the constructor registers
 * itself as Game.scripts.
 */
class ScriptManager {
    Effects mainScript;
    Effects[] objectScripts;
    int scriptIndex;

    public ScriptManager() {
        mainScript = new Effects();
        objectScripts = new Effects[Game.maxScripts];
        Game.scripts = this;
        scriptIndex = 0;
        while (scriptIndex < Game.maxScripts) {
            objectScripts[scriptIndex] = new Effects();
            ++scriptIndex;
        }
    }

    public void loadScript(final String script) {
        mainScript.load("/scripts/" + script);
    }

    /**
     * Loads files object0.ame through object(maxScripts-1).ame into the matching slots.
     */
    public void loadObjectScripts() {
        scriptIndex = 0;
        while (scriptIndex < Game.maxScripts) {
            objectScripts[scriptIndex].load("/scripts/object" + scriptIndex + ".ame");
            ++scriptIndex;
        }
    }
}
