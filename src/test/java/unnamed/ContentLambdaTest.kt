/*
 * Runs the numbered ContentLambda blocks directly against a UiComposer and inspects the UiNode
 * tree they leave, so emitted layout is checked without a running UI. Index 0 is a measure block
 * that takes a measurable and constraints. Every other index takes the scope scopeFor picks and
 * emits rows, columns, icons or text. The compose helper is the shared path for those: it runs one
 * block on a given composer and mask and returns the composer for inspection. Tests cover the
 * header and note blocks, the single-label cases, skipping on unchanged input, and node reuse when
 * not inserting.
 */
package unnamed

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test

class ContentLambdaTest {
    private val colors = ColorSchemeLocal.KEY.defaultValue as AppColorScheme
    private val typography = TypographyLocal.KEY.defaultValue as AppTypography
    /**
     * Indices whose block takes a lazy item scope. Indices 1 and 5 take a column scope, and every
     * other index a row scope.
     */
    private val lazyCases = setOf(9, 13, 14, 16, 17, 18, 20, 22, 23, 24, 26, 27)

    private fun scopeFor(index: Int): Any = when (index) {
        1, 5 -> ColumnContentScope()
        in lazyCases -> LazyItemContentScope()
        else -> RowContentScope()
    }

    /** Runs one block and checks it returns the unit value with every opened node closed. */
    private fun compose(index: Int, composer: UiComposer = UiComposer(UiNode()), changed: Int = 0): UiComposer {
        // The index is passed as a byte, and changed is the mask the block reads to decide whether
        // it may skip (see the skipping test).
        assertSame(Unit, ContentLambda(index.toByte()).invoke(scopeFor(index), composer, changed))
        assertSame("case $index left a node open", composer.root, composer.current)
        return composer
    }

    private fun texts(node: UiNode) = node.children.map { it as TextNode }

    /**
     * Depth-first list of every descendant, each node before its own children; node itself is not
     * included.
     */
    private fun tree(node: UiNode): List<UiNode> = node.children.flatMap { listOf(it) + tree(it) }

    @Test
    fun layoutMeasuresChildWithIncomingConstraintsAndPlacesItAtOrigin() {
        val seen = mutableListOf<Long>()
        val child = MeasuredPlaceable(120, 48)
        val measurable = LayoutMeasurable { seen += it; child }
        // Index 0 takes a measure scope, a measurable and constraints instead of a composer. Its
        // result reports the child's size and defers placement to place().
        val result = ContentLambda(0).invoke(LayoutMeasureScope(), measurable, LayoutConstraints(0x7800300030L)) as LayoutResult
        // The constraints reach the child's measure call unchanged, and only once.
        assertEquals(listOf(0x7800300030L), seen)
        assertEquals(120, result.width)
        assertEquals(48, result.height)
        // Measuring alone does not place the child; position stays null until place runs and then
        // reads 0, 0.
        assertNull(child.position)
        result.place()
        assertArrayEquals(intArrayOf(0, 0), child.position)
    }

    @Test
    fun headerEmitsRowOfCachedIconThenColumnOfTitleAndCaption() {
        // Clearing the cache forces this run to build the icon, so the call at the end can show
        // that later runs reuse it.
        IconCache.cloudOff = null
        // A preset compound key hash lets the test check that emitted nodes take their key from
        // the composer.
        val composer = compose(1, UiComposer(UiNode()).apply { compoundKeyHash = 0x5_0000_0003L })
        val row = composer.root.children.single()
        assertEquals(10f, (row.measurePolicy as RowMeasurePolicy).arrangement.space, 0f)
        // The node key is the Int hashCode of the composer's Long compound key hash.
        assertEquals(composer.compoundKeyHash.hashCode(), row.keyHash)
        assertSame(composer.localMap, row.localMap)
        assertSame(BaseModifier.INSTANCE, row.modifier.source)
        assertEquals(2, row.children.size)

        val icon = row.children[0] as IconNode
        val image = IconCache.cloudOff
        assertSame(image, icon.image)
        assertEquals(colors.iconTint, icon.tint)
        assertEquals("Outlined.CloudOff", image.name)
        val path = image.paths.single()
        assertEquals(ColorValues.black, path.fill.color)
        // The icon is one black-filled path of 32 commands with three subpaths, each opened by a
        // moveTo and ended by a close.
        assertEquals(32, path.nodes.size)
        assertEquals(
            listOf(listOf(24f, 15f), listOf(4.41f, 3.86f), listOf(6f, 18f)),
            path.nodes.filter { it.command == "moveTo" }.map { it.arguments.toList() })
        assertEquals(3, path.nodes.count { it.command == "close" })
        // A second, fresh composition gets the very same image object from the cache rather than a
        // rebuilt one.
        assertSame(image, (compose(1).root.children[0].children[0] as IconNode).image)

        val column = row.children[1]
        assertEquals(4f, (column.measurePolicy as ColumnMeasurePolicy).arrangement.space, 0f)
        assertEquals(row.keyHash, column.keyHash)
        val (title, caption) = texts(column).also { assertEquals(2, it.size) }
        assertEquals("Учебные данные Teachbase", title.text)
        assertSame(TypeStyle.DEFAULT, title.style)
        assertTrue(caption.text.startsWith("Активные и архивные программы"))
        assertSame(typography.captionStyle, caption.style)
        assertEquals(colors.secondaryText, caption.color)
    }

    @Test
    fun gptNoteEmitsHeadlineThenTwoCaptions() {
        val texts = texts(compose(5).root)
        assertEquals("GPT-6 Luna", texts[0].text)
        assertEquals(listOf(typography.headlineStyle, typography.captionStyle, typography.captionStyle), texts.map { it.style })
        // The headline keeps colour 0, while both captions take the scheme's secondary text
        // colour.
        assertEquals(listOf(0L, colors.secondaryText, colors.secondaryText), texts.map { it.color })
    }

    @Test
    fun everyLabelCaseEmitsItsOneTextAndOnlyTitleCasesUseTitleStyle() {
        // Every index from 2 to 27 except 5 is a label block that emits exactly one text node.
        val labels = (2..27) - 5
        val shown = labels.map { index ->
            val text = texts(compose(index).root).single()
            // These five indices use the title style; every other label uses the default style.
            val style = if (index in setOf(13, 16, 17, 22, 26)) typography.titleStyle else TypeStyle.DEFAULT
            assertSame("case $index", style, text.style)
            text.text
        }
        // No two label indices emit the same text.
        assertEquals(labels.size, shown.toSet().size)
    }

    @Test
    fun unchangedInputOnSkippingComposerEmitsNothingButBitOneStillRuns() {
        for (index in 1..27) {
            // A mask of 16 on a skipping composer marks the input unchanged, so the block skips to
            // its group end and emits nothing.
            val skipped = compose(index, UiComposer(UiNode()).apply { skipping = true }, 16)
            assertTrue("case $index", skipped.root.children.isEmpty() && skipped.skippedToGroupEnd)
            // Adding 1 to the mask (17) makes every block run and emit even though the composer is
            // skipping.
            val ran = compose(index, UiComposer(UiNode()).apply { skipping = true }, 17)
            assertFalse("case $index", ran.root.children.isEmpty() || ran.skippedToGroupEnd)
        }
    }

    @Test
    fun composingAgainWithoutInsertingReusesTheNodes() {
        // Index 13 composed into the tree index 1 left adds its text at the root. Row, icon,
        // column, title and caption plus that text make six nodes.
        val root = compose(13, compose(1)).root
        val nodes = tree(root)
        assertEquals(6, nodes.size)
        // With inserting off, the composer walks the existing tree instead of creating nodes. The
        // same objects are kept and only their key hash is updated.
        compose(13, compose(1, UiComposer(root).apply { inserting = false; compoundKeyHash = 7L }))
        val reused = tree(root)
        assertEquals(nodes.size, reused.size)
        nodes.zip(reused).forEach { (before, after) -> assertSame(before, after) }
        // 7L hashes to 7, and both the row and its inner column carry the new key.
        assertEquals(listOf(7, 7), listOf(root.children[0].keyHash, root.children[0].children[1].keyHash))
    }
}
