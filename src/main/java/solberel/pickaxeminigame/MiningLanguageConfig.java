/*
 * Holds every visible text of the mining minigame as public, changeable String fields whose
 * initializers are the English texts, and builds one instance per language through static
 * factories. Each factory starts from a new instance, so it begins with the English defaults and
 * then overwrites fields with translations; any field a factory does not assign keeps its English
 * text. forLanguage picks a factory from the first two letters of a locale code and falls back to
 * English. Instances share no state: each factory call returns a new object, so a caller may
 * change its copy without affecting anyone else's.
 */
package solberel.pickaxeminigame;

/**
 * All display strings for the mining minigame.
 * Swap to a different language by constructing with different values.
 *
 * How to add a new language:
 *   1. Copy createDefault() or createGerman() / createSpanish()
 *   2. Add a new prefix check in forLanguage()
 *   3. Translate all string fields
 */
public class MiningLanguageConfig {

    // ===== MINIGAME TITLE & DIALOGS =====
    public String minigameTitle = "Mining Minigame";

    // Dig dialog
    public String digDialogTitle = "Dig Dialog";

    // Deposit suffix
    public String depositSuffix = "Deposit!";

    // ===== VEIN SIZE LABELS =====
    public String largeDeposit = "Large";
    /**
     * Every factory below reassigns all three size labels together. A new size label added here
     * also needs a line in each factory, or those languages will show the English initializer.
     */
    public String veryLargeDeposit = "Very Large";
    public String hugeDeposit = "Huge";

    // ===== MINING TOOL NAMES =====
    public String toolHammer = "Hammer [3x3]";
    /**
     * The bracketed markers [3x3], [+] and [1x1] stay unchanged in every translation below, and
     * only the word before them is translated. The word inside the TNT brackets is translated in
     * some factories (Spanish, Portuguese, Japanese, Chinese) and kept as is in others.
     */
    public String toolPickaxe = "Pickaxe [+]";
    public String toolBrush = "Brush [1x1]";
    public String toolTnt = "TNT [Explosion]";

    // ===== MINIGAME STATUS =====
    public String itemsRemaining = "Items remaining:";
    /**
     * Like the other fields in this block, this is a plain label with no format specifiers, so
     * translations may use any characters, including a bare percent sign.
     */
    public String superStable = "SUPER STABLE!";

    // ===== RARITY DISPLAY =====
    public String rarityLabel = "Rarity";

    // ===== LEVEL COMPLETION =====
    public String levelCleared = "Level Cleared!";
    /**
     * Uses java.util.Formatter syntax: %d takes one integer and %% prints a literal percent sign.
     * With the value 25 it renders as "+25% Rarity Bonus!". Every translation keeps both
     * specifiers. A translation with a lone % would make String.format throw at render time rather
     * than print the text.
     */
    public String rarityBonusFormat = "+%d%% Rarity Bonus!";
    public String wallCollapsed = "The wall collapsed!";

    // ===== SPOT CATEGORY BADGES =====
    public String timeLimited = "TIME LIMITED";

    // ===== DEPTH BADGES =====
    public String deepGrid = "DEEP";

    // ===== DEBUG =====
    public String debugLabel = "[DEBUG]";
    /**
     * Takes three floating-point arguments in a fixed order: total multiplier, grid value and
     * layer value. For example, 1.5, 2.0 and 0.75 give "Rarity: 1.5x (Grid:2.0 Layer:0.75)". The
     * arguments are positional, so a translation must keep the specifiers in this order or the
     * values would land in the wrong slots.
     */
    public String debugRarityFormat = "Rarity: %.1fx (Grid:%.1f Layer:%.2f)";
    /**
     * Takes two integers, shown as current/total: the arguments 2 and 5 give "Layer 2/5". Each
     * translation keeps the two %d in the same order.
     */
    public String debugLayerFormat = "Layer %d/%d";

    // ===== BUTTONS =====
    public String buttonClose = "Close";
    /**
     * The Spanish factory assigns "No" to buttonNo even though it matches this English default, so
     * that its field list stays a full copy of this one.
     */
    public String buttonYes = "Yes";
    public String buttonNo = "No";
    public String buttonNextLevel = "Next Level";
    public String buttonClaim = "Claim";

    // ===== DIG DIALOG MESSAGE PARTS =====
    public String digDialogLine1 = "The wall is sparkling slightly.";
    /**
     * The dialog message is kept as two fields, so each translation supplies both halves
     * separately. The default keeps the statement in the first field and the question in the
     * second, and the translations follow the same split.
     */
    public String digDialogLine2 = "Try digging?";

    // ===== ACHIEVEMENT NAMES AND DESCRIPTIONS =====
    public String achievementPickaxeOnlyTitle = "Precision Miner";
    /**
     * Achievements come in Title/Desc pairs. Each factory assigns both fields of every pair, so
     * adding an achievement means adding a pair here and a matching pair in all six translation
     * factories.
     */
    public String achievementPickaxeOnlyDesc = "Complete a mining spot using only the pickaxe";
    public String achievementHammerOnlyTitle = "Demolition Expert";
    public String achievementHammerOnlyDesc = "Complete a mining spot using only the hammer";
    public String achievementFirstMineTitle = "First Dig";
    public String achievementFirstMineDesc = "Complete your first mining spot";
    public String achievementHugeClearTitle = "Massive Haul";
    public String achievementHugeClearDesc = "Complete a huge deposit";
    public String achievementTimeLimitedTitle = "Speed Demon";
    public String achievementTimeLimitedDesc = "Complete a time-limited mining spot";
    public String achievementDeepGridTitle = "Deep Digger";
    public String achievementDeepGridDesc = "Complete a deep mining spot";

    // ===== TOOL UNLOCK MESSAGES =====
    public String brushUnlocked = "Brush tool unlocked!";
    /**
     * These are display texts only. The unlock condition that brushLocked and tntLocked describe
     * is not checked anywhere in this class.
     */
    public String tntUnlocked = "TNT tool unlocked!";
    public String brushLocked = "Complete with pickaxe only to unlock";
    public String tntLocked = "Complete with hammer only to unlock";

    // ===== PRESETS =====

    public static MiningLanguageConfig createDefault() {
        // Returns a new instance that holds just the English field initializers. forLanguage also
        // returns this when the code is null or matches no known prefix.
        return new MiningLanguageConfig();
    }

    /**
     * Reassigns fields even where the German text equals the English one, such as toolHammer,
     * toolTnt and debugLabel. That keeps the list in step with the field declarations, so a
     * missing field is easy to spot when new fields are added.
     */
    public static MiningLanguageConfig createGerman() {
        MiningLanguageConfig lang = new MiningLanguageConfig();
        lang.minigameTitle = "Bergbau-Minispiel";
        lang.digDialogTitle = "Graben";
        lang.depositSuffix = "Vorkommen!";
        lang.largeDeposit = "Großes";
        lang.veryLargeDeposit = "Sehr Großes";
        lang.hugeDeposit = "Riesiges";
        lang.toolHammer = "Hammer [3x3]";
        lang.toolPickaxe = "Spitzhacke [+]";
        lang.toolBrush = "Pinsel [1x1]";
        lang.toolTnt = "TNT [Explosion]";
        lang.itemsRemaining = "Verbleibende Items:";
        lang.superStable = "SUPER STABIL!";
        lang.rarityLabel = "Seltenheit";
        lang.levelCleared = "Ebene geschafft!";
        // Keeps the %d%% pair from the English format, so the same integer argument renders as,
        // for example, "+25% Seltenheitsbonus!".
        lang.rarityBonusFormat = "+%d%% Seltenheitsbonus!";
        lang.wallCollapsed = "Die Wand ist eingestürzt!";
        lang.timeLimited = "ZEITLIMIT";
        lang.deepGrid = "TIEF";
        lang.debugLabel = "[DEBUG]";
        // The three %.1f/%.1f/%.2f specifiers appear in the same order as in English. Only the
        // surrounding words change.
        lang.debugRarityFormat = "Seltenheit: %.1fx (Gitter:%.1f Ebene:%.2f)";
        lang.debugLayerFormat = "Ebene %d/%d";
        lang.buttonClose = "Schließen";
        lang.buttonYes = "Ja";
        lang.buttonNo = "Nein";
        lang.buttonNextLevel = "Nächste Ebene";
        lang.buttonClaim = "Einsammeln";
        lang.digDialogLine1 = "Die Wand glitzert leicht.";
        lang.digDialogLine2 = "Versuchen zu graben?";
        lang.achievementPickaxeOnlyTitle = "Präzisionsgräber";
        lang.achievementPickaxeOnlyDesc = "Schließe eine Abbaustelle nur mit der Spitzhacke ab";
        lang.achievementHammerOnlyTitle = "Abrissexperte";
        lang.achievementHammerOnlyDesc = "Schließe eine Abbaustelle nur mit dem Hammer ab";
        lang.achievementFirstMineTitle = "Erster Abbau";
        lang.achievementFirstMineDesc = "Schließe deine erste Abbaustelle ab";
        lang.achievementHugeClearTitle = "Riesige Ausbeute";
        lang.achievementHugeClearDesc = "Schließe ein riesiges Vorkommen ab";
        lang.achievementTimeLimitedTitle = "Geschwindigkeitsdämon";
        lang.achievementTimeLimitedDesc = "Schließe eine zeitbegrenzte Abbaustelle ab";
        lang.achievementDeepGridTitle = "Tiefengräber";
        lang.achievementDeepGridDesc = "Schließe eine tiefe Abbaustelle ab";
        lang.brushUnlocked = "Pinsel freigeschaltet!";
        lang.tntUnlocked = "TNT freigeschaltet!";
        lang.brushLocked = "Nur mit Spitzhacke abschließen zum Freischalten";
        lang.tntLocked = "Nur mit Hammer abschließen zum Freischalten";
        return lang;
    }

    /**
     * Follows the same field order as createGerman. Keeping the factories in the same order makes
     * it easy to compare them line by line when adding a field.
     */
    public static MiningLanguageConfig createSpanish() {
        MiningLanguageConfig lang = new MiningLanguageConfig();
        lang.minigameTitle = "Minijuego de Minería";
        lang.digDialogTitle = "Excavar";
        lang.depositSuffix = "¡Depósito!";
        lang.largeDeposit = "Grande";
        lang.veryLargeDeposit = "Muy Grande";
        lang.hugeDeposit = "Enorme";
        lang.toolHammer = "Martillo [3x3]";
        lang.toolPickaxe = "Pico [+]";
        lang.toolBrush = "Pincel [1x1]";
        lang.toolTnt = "TNT [Explosión]";
        lang.itemsRemaining = "Items restantes:";
        lang.superStable = "¡SUPER ESTABLE!";
        lang.rarityLabel = "Rareza";
        lang.levelCleared = "¡Nivel completado!";
        // The leading "+%d%%" is kept ahead of the translated words, exactly as in English, so the
        // argument list is unchanged.
        lang.rarityBonusFormat = "+%d%% Bonificación de rareza!";
        lang.wallCollapsed = "¡La pared se derrumbó!";
        lang.timeLimited = "TIEMPO LIMITADO";
        lang.deepGrid = "PROFUNDO";
        lang.debugLabel = "[DEBUG]";
        lang.debugRarityFormat = "Rareza: %.1fx (Cuadrícula:%.1f Capa:%.2f)";
        lang.debugLayerFormat = "Capa %d/%d";
        lang.buttonClose = "Cerrar";
        lang.buttonYes = "Sí";
        lang.buttonNo = "No";
        lang.buttonNextLevel = "Siguiente nivel";
        lang.buttonClaim = "Reclamar";
        lang.digDialogLine1 = "La pared brilla ligeramente.";
        lang.digDialogLine2 = "¿Intentar excavar?";
        lang.achievementPickaxeOnlyTitle = "Minero Preciso";
        lang.achievementPickaxeOnlyDesc = "Completa un punto de minería usando solo el pico";
        lang.achievementHammerOnlyTitle = "Experto en Demolición";
        lang.achievementHammerOnlyDesc = "Completa un punto de minería usando solo el martillo";
        lang.achievementFirstMineTitle = "Primera Excavación";
        lang.achievementFirstMineDesc = "Completa tu primer punto de minería";
        lang.achievementHugeClearTitle = "Botín Masivo";
        lang.achievementHugeClearDesc = "Completa un depósito enorme";
        lang.achievementTimeLimitedTitle = "Demonio de la Velocidad";
        lang.achievementTimeLimitedDesc = "Completa un punto de minería con tiempo limitado";
        lang.achievementDeepGridTitle = "Excavador Profundo";
        lang.achievementDeepGridDesc = "Completa un punto de minería profundo";
        lang.brushUnlocked = "¡Pincel desbloqueado!";
        lang.tntUnlocked = "¡TNT desbloqueado!";
        lang.brushLocked = "Completa solo con pico para desbloquear";
        lang.tntLocked = "Completa solo con martillo para desbloquear";
        return lang;
    }

    /**
     * Builds the French set on a fresh English-initialized instance. Fields like toolTnt and
     * debugLabel are assigned the same text as English.
     */
    public static MiningLanguageConfig createFrench() {
        MiningLanguageConfig lang = new MiningLanguageConfig();
        lang.minigameTitle = "Mini-jeu de Minage";
        lang.digDialogTitle = "Creuser";
        lang.depositSuffix = "Dépôt!";
        lang.largeDeposit = "Grand";
        lang.veryLargeDeposit = "Très Grand";
        lang.hugeDeposit = "Énorme";
        lang.toolHammer = "Marteau [3x3]";
        lang.toolPickaxe = "Pioche [+]";
        lang.toolBrush = "Pinceau [1x1]";
        lang.toolTnt = "TNT [Explosion]";
        lang.itemsRemaining = "Objets restants:";
        lang.superStable = "SUPER STABLE!";
        lang.rarityLabel = "Rareté";
        lang.levelCleared = "Niveau terminé!";
        // Same specifier layout as the English format: one integer followed by a literal percent
        // sign.
        lang.rarityBonusFormat = "+%d%% Bonus de rareté!";
        lang.wallCollapsed = "Le mur s'est effondré!";
        lang.timeLimited = "TEMPS LIMITÉ";
        lang.deepGrid = "PROFOND";
        lang.debugLabel = "[DEBUG]";
        lang.debugRarityFormat = "Rareté: %.1fx (Grille:%.1f Couche:%.2f)";
        lang.debugLayerFormat = "Couche %d/%d";
        lang.buttonClose = "Fermer";
        lang.buttonYes = "Oui";
        lang.buttonNo = "Non";
        lang.buttonNextLevel = "Niveau suivant";
        lang.buttonClaim = "Réclamer";
        lang.digDialogLine1 = "Le mur scintille légèrement.";
        lang.digDialogLine2 = "Essayer de creuser?";
        lang.achievementPickaxeOnlyTitle = "Mineur Précis";
        lang.achievementPickaxeOnlyDesc = "Terminez un spot de minage en utilisant uniquement la pioche";
        lang.achievementHammerOnlyTitle = "Expert en Démolition";
        lang.achievementHammerOnlyDesc = "Terminez un spot de minage en utilisant uniquement le marteau";
        lang.achievementFirstMineTitle = "Premier Minage";
        lang.achievementFirstMineDesc = "Terminez votre premier spot de minage";
        lang.achievementHugeClearTitle = "Butin Massif";
        lang.achievementHugeClearDesc = "Terminez un énorme dépôt";
        lang.achievementTimeLimitedTitle = "Démon de Vitesse";
        lang.achievementTimeLimitedDesc = "Terminez un spot de minage à temps limité";
        lang.achievementDeepGridTitle = "Creuseur Profond";
        lang.achievementDeepGridDesc = "Terminez un spot de minage profond";
        lang.brushUnlocked = "Pinceau débloqué!";
        lang.tntUnlocked = "TNT débloqué!";
        lang.brushLocked = "Terminez avec la pioche uniquement pour débloquer";
        lang.tntLocked = "Terminez avec le marteau uniquement pour débloquer";
        return lang;
    }

    /**
     * Builds the Portuguese set. Like the other translation factories, it assigns the labels,
     * buttons, format strings, achievements and unlock texts in declaration order.
     */
    public static MiningLanguageConfig createPortuguese() {
        MiningLanguageConfig lang = new MiningLanguageConfig();
        lang.minigameTitle = "Minijogo de Mineração";
        lang.digDialogTitle = "Cavar";
        lang.depositSuffix = "Depósito!";
        lang.largeDeposit = "Grande";
        lang.veryLargeDeposit = "Muito Grande";
        lang.hugeDeposit = "Enorme";
        lang.toolHammer = "Martelo [3x3]";
        lang.toolPickaxe = "Picareta [+]";
        lang.toolBrush = "Pincel [1x1]";
        lang.toolTnt = "TNT [Explosão]";
        lang.itemsRemaining = "Itens restantes:";
        lang.superStable = "SUPER ESTÁVEL!";
        lang.rarityLabel = "Raridade";
        lang.levelCleared = "Nível concluído!";
        // The %d%% pair is kept unchanged, so 10 renders as "+10% Bônus de raridade!".
        lang.rarityBonusFormat = "+%d%% Bônus de raridade!";
        lang.wallCollapsed = "A parede desabou!";
        lang.timeLimited = "TEMPO LIMITADO";
        lang.deepGrid = "PROFUNDO";
        lang.debugLabel = "[DEBUG]";
        lang.debugRarityFormat = "Raridade: %.1fx (Grade:%.1f Camada:%.2f)";
        lang.debugLayerFormat = "Camada %d/%d";
        lang.buttonClose = "Fechar";
        lang.buttonYes = "Sim";
        lang.buttonNo = "Não";
        lang.buttonNextLevel = "Próximo nível";
        lang.buttonClaim = "Coletar";
        lang.digDialogLine1 = "A parede está brilhando levemente.";
        lang.digDialogLine2 = "Tentar cavar?";
        lang.achievementPickaxeOnlyTitle = "Minerador Preciso";
        lang.achievementPickaxeOnlyDesc = "Complete um ponto de mineração usando apenas a picareta";
        lang.achievementHammerOnlyTitle = "Especialista em Demolição";
        lang.achievementHammerOnlyDesc = "Complete um ponto de mineração usando apenas o martelo";
        lang.achievementFirstMineTitle = "Primeira Escavação";
        lang.achievementFirstMineDesc = "Complete seu primeiro ponto de mineração";
        lang.achievementHugeClearTitle = "Grande Coleta";
        lang.achievementHugeClearDesc = "Complete um depósito enorme";
        lang.achievementTimeLimitedTitle = "Demônio da Velocidade";
        lang.achievementTimeLimitedDesc = "Complete um ponto de mineração com tempo limitado";
        lang.achievementDeepGridTitle = "Escavador Profundo";
        lang.achievementDeepGridDesc = "Complete um ponto de mineração profundo";
        lang.brushUnlocked = "Pincel desbloqueado!";
        lang.tntUnlocked = "TNT desbloqueado!";
        lang.brushLocked = "Complete apenas com picareta para desbloquear";
        lang.tntLocked = "Complete apenas com martelo para desbloquear";
        return lang;
    }

    /**
     * Builds the Japanese set. Unlike the European factories, it also translates debugLabel, so
     * even the debug prefix appears in Japanese.
     */
    public static MiningLanguageConfig createJapanese() {
        MiningLanguageConfig lang = new MiningLanguageConfig();
        lang.minigameTitle = "採掘ミニゲーム";
        lang.digDialogTitle = "掘る";
        lang.depositSuffix = "鉱床！";
        lang.largeDeposit = "大きな";
        lang.veryLargeDeposit = "とても大きな";
        lang.hugeDeposit = "巨大な";
        lang.toolHammer = "ハンマー [3x3]";
        lang.toolPickaxe = "ツルハシ [+]";
        lang.toolBrush = "ブラシ [1x1]";
        lang.toolTnt = "TNT [爆発]";
        lang.itemsRemaining = "残りアイテム:";
        lang.superStable = "超安定！";
        lang.rarityLabel = "レア度";
        lang.levelCleared = "レベルクリア！";
        // Keeps %d%% at the front, matching the single integer argument of the English format.
        lang.rarityBonusFormat = "+%d%% レア度ボーナス！";
        lang.wallCollapsed = "壁が崩れた！";
        lang.timeLimited = "時間制限";
        lang.deepGrid = "深層";
        // Translated here, whereas the German, Spanish, French and Portuguese factories keep the
        // English "[DEBUG]".
        lang.debugLabel = "[デバッグ]";
        lang.debugRarityFormat = "レア度: %.1fx (グリッド:%.1f レイヤー:%.2f)";
        lang.debugLayerFormat = "レイヤー %d/%d";
        lang.buttonClose = "閉じる";
        lang.buttonYes = "はい";
        lang.buttonNo = "いいえ";
        lang.buttonNextLevel = "次のレベル";
        lang.buttonClaim = "受け取る";
        lang.digDialogLine1 = "壁がかすかに輝いています。";
        lang.digDialogLine2 = "掘ってみますか？";
        lang.achievementPickaxeOnlyTitle = "精密採掘者";
        lang.achievementPickaxeOnlyDesc = "ツルハシのみで採掘スポットをクリア";
        lang.achievementHammerOnlyTitle = "解体のエキスパート";
        lang.achievementHammerOnlyDesc = "ハンマーのみで採掘スポットをクリア";
        lang.achievementFirstMineTitle = "初めての採掘";
        lang.achievementFirstMineDesc = "最初の採掘スポットをクリア";
        lang.achievementHugeClearTitle = "大量収穫";
        lang.achievementHugeClearDesc = "巨大な鉱床をクリア";
        lang.achievementTimeLimitedTitle = "スピードデーモン";
        lang.achievementTimeLimitedDesc = "時間制限付き採掘スポットをクリア";
        lang.achievementDeepGridTitle = "深層採掘者";
        lang.achievementDeepGridDesc = "深層採掘スポットをクリア";
        lang.brushUnlocked = "ブラシがアンロックされました！";
        lang.tntUnlocked = "TNTがアンロックされました！";
        lang.brushLocked = "ツルハシのみでクリアしてアンロック";
        lang.tntLocked = "ハンマーのみでクリアしてアンロック";
        return lang;
    }

    /**
     * Builds the Chinese set. forLanguage returns it for every code starting with "zh", so
     * regional variants all receive these same strings.
     */
    public static MiningLanguageConfig createChinese() {
        MiningLanguageConfig lang = new MiningLanguageConfig();
        lang.minigameTitle = "采矿小游戏";
        lang.digDialogTitle = "挖掘";
        lang.depositSuffix = "矿床！";
        lang.largeDeposit = "大型";
        lang.veryLargeDeposit = "超大型";
        lang.hugeDeposit = "巨型";
        lang.toolHammer = "锤子 [3x3]";
        lang.toolPickaxe = "镐子 [+]";
        lang.toolBrush = "刷子 [1x1]";
        lang.toolTnt = "TNT [爆炸]";
        lang.itemsRemaining = "剩余物品:";
        lang.superStable = "超级稳定！";
        lang.rarityLabel = "稀有度";
        lang.levelCleared = "层级完成！";
        // The format specifiers match the English version, so the same call arguments apply.
        lang.rarityBonusFormat = "+%d%% 稀有度加成！";
        lang.wallCollapsed = "墙壁坍塌了！";
        lang.timeLimited = "限时";
        lang.deepGrid = "深层";
        lang.debugLabel = "[调试]";
        lang.debugRarityFormat = "稀有度: %.1fx (网格:%.1f 层级:%.2f)";
        lang.debugLayerFormat = "层级 %d/%d";
        lang.buttonClose = "关闭";
        lang.buttonYes = "是";
        lang.buttonNo = "否";
        lang.buttonNextLevel = "下一层";
        lang.buttonClaim = "领取";
        lang.digDialogLine1 = "墙壁微微闪烁。";
        lang.digDialogLine2 = "尝试挖掘？";
        lang.achievementPickaxeOnlyTitle = "精准矿工";
        lang.achievementPickaxeOnlyDesc = "仅使用镐子完成采矿点";
        lang.achievementHammerOnlyTitle = "拆迁专家";
        lang.achievementHammerOnlyDesc = "仅使用锤子完成采矿点";
        lang.achievementFirstMineTitle = "初次挖掘";
        lang.achievementFirstMineDesc = "完成你的第一个采矿点";
        lang.achievementHugeClearTitle = "大丰收";
        lang.achievementHugeClearDesc = "完成一个巨型矿床";
        lang.achievementTimeLimitedTitle = "速度恶魔";
        lang.achievementTimeLimitedDesc = "完成一个限时采矿点";
        lang.achievementDeepGridTitle = "深层挖掘者";
        lang.achievementDeepGridDesc = "完成一个深层采矿点";
        lang.brushUnlocked = "刷子已解锁！";
        lang.tntUnlocked = "TNT已解锁！";
        lang.brushLocked = "仅用镐子完成以解锁";
        lang.tntLocked = "仅用锤子完成以解锁";
        return lang;
    }

    /**
     * Get language config by locale prefix.
     * Supports: en (default), de, es, fr, pt, ja, zh
     * How to add a new language: add a new prefix check and a createXxx() factory above.
     */
    public static MiningLanguageConfig forLanguage(String langCode) {
        // Returns English for null before toLowerCase runs, since calling it on null would throw a
        // NullPointerException.
        if (langCode == null) return createDefault();
        // Lowercasing makes the match case-insensitive, so "DE" and "De_AT" are handled the same
        // as "de_at".
        String lang = langCode.toLowerCase();
        // Only the prefix is compared, so "de", "de_DE", "de-CH" and "deu" all return German. The
        // six prefixes share no starting letters, so the order of these checks does not change any
        // result.
        if (lang.startsWith("de")) return createGerman();
        if (lang.startsWith("es")) return createSpanish();
        if (lang.startsWith("fr")) return createFrench();
        // Both "pt-BR" and "pt_PT" start with "pt" and receive the same Portuguese strings. No
        // regional variant is chosen.
        if (lang.startsWith("pt")) return createPortuguese();
        if (lang.startsWith("ja")) return createJapanese();
        // "zh_CN", "zh_TW" and "zh-Hans" all match this prefix and return the one Chinese set.
        if (lang.startsWith("zh")) return createChinese();
        // Reached for "en", for the empty string (startsWith returns false for every prefix
        // above), and for any unsupported code such as "it". A new language needs its prefix check
        // placed above this line.
        return createDefault();
    }
}
