/** Game under the name that BattleMap, FadeTransition and ViewController use. */
class Globals extends Game {}
