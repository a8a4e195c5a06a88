/*
 * Implements one three-argument callback whose behaviour is chosen by a byte fixed at
 * construction, so a single class serves many small UI pieces. Index 0 is a layout callback: it
 * measures one child against the given constraints and lays it out at the child's own size. Every
 * other index, including values past 26, is a content callback that takes a scope, a composer and
 * an integer flag word. Each content callback either emits UI through the composer or skips its
 * group. Index 1 builds a row holding an icon and a column of two texts, index 5 emits three
 * texts, and the rest each emit one text label.
 */
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

/**
 * The only state is caseIndex, so one instance can be invoked any number of times. Arguments
 * arrive as plain Objects and are cast inside each branch, so passing argument types that do not
 * match the chosen index fails with ClassCastException before anything is emitted.
 */
public final class ContentLambda implements Function3 {
    /**
     * Selects the branch taken by invoke. It is set once in the constructor and cannot change. Any
     * value outside 0 to 26, including every negative byte, lands in the default branch.
     */
    public final byte caseIndex;

    public ContentLambda(byte caseIndex) {
        this.caseIndex = caseIndex;
    }

    // Each case index selects one composable content block; all return the unit value.
    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        // Return value for the content branches; the layout branch returns the result of
        // measureScope.layout instead.
        Unit unit = Unit.INSTANCE;
        switch (caseIndex) {
            case 0:
                // In the layout branch obj is the measure scope, obj2 the child to measure, and
                // obj3 the constraints wrapper whose value field is handed to measure.
                LayoutMeasureScope measureScope = (LayoutMeasureScope) obj;
                MeasuredPlaceable placeable = ((LayoutMeasurable) obj2).measure(((LayoutConstraints) obj3).value);
                // The layout takes exactly the measured size, so a child measured at 120 by 40
                // yields a 120 by 40 layout with an empty alignment-line map. The placement lambda
                // captures the placeable for the placement step.
                return measureScope.layout(placeable.width, placeable.height, EmptyLineMap.EMPTY, new RulersLambda((byte) 2), new PlacementLambda(placeable, (byte) 0));
            case 1:
                ColumnContentScope scope1 = (ColumnContentScope) obj;
                UiComposer composer = (UiComposer) obj2;
                int intValue = ((Integer) obj3).intValue();
                // The flag word decides between emitting and skipping. Bit 0 is passed as it is.
                // The second argument is false only when bits 0 and 4 together read exactly 16: a
                // word of 16 gives false, while 17 or 0 give true. When shouldExecute returns
                // false the else branch calls skipToGroupEnd and emits nothing.
                if (composer.shouldExecute(intValue & 1, (intValue & 17) != 16)) {
                    // Children of the row are spaced 10 units apart through SpacedArrangement and
                    // aligned with the shared row alignment.
                    RowMeasurePolicy rowPolicy = RowPolicies.rowMeasurePolicy(new SpacedArrangement(10.0f, new SpacingLambda((byte) 0)), Alignments.rowAlignment, composer, 6);
                    // Read before the node opens so the row node is tagged with the composer's key
                    // hash at this point.
                    int rowKeyHash = Long.hashCode(composer.compoundKeyHash);
                    LocalValueMap currentCompositionLocalMap = composer.currentLocalMap();
                    BaseModifier modifier = BaseModifier.INSTANCE;
                    // The plain base modifier is materialized against this composer; the same
                    // modifier object is materialized again for the column below.
                    MaterializedModifier materialized = ModifierMaterializer.materialize(composer, modifier);
                    ComposeUiNodes.companion.getClass();
                    NodeFactory nodeFactory = UiNodeCompanion.nodeFactory;
                    // Opens the row's node group. It is matched by the second composer.end(true)
                    // at the end of this branch, after the column opened inside it has been
                    // closed.
                    composer.startReusableNode();
                    // While inserting, a new node is created from the factory; otherwise the node
                    // already at this position is reused. The setters that follow run in both
                    // paths, so a reused node is brought up to date as well.
                    if (composer.inserting) {
                        composer.createNode(nodeFactory);
                    } else {
                        composer.useNode();
                    }
                    // The row node receives its measure policy and the current local map before
                    // its key hash and modifier are applied.
                    NodeUpdates.set(composer, UiNodeCompanion.setMeasurePolicy, rowPolicy);
                    NodeUpdates.set(composer, UiNodeCompanion.setLocalMap, currentCompositionLocalMap);
                    NodeUpdater setKeyHash = UiNodeCompanion.setKeyHash;
                    // The key hash is written only on insertion or when the remembered value
                    // differs from rowKeyHash. An unchanged hash causes no update when this
                    // block runs again.
                    if (composer.inserting || !Equality.areEqual(composer.rememberedValue(), Integer.valueOf(rowKeyHash))) {
                        KeyHashUpdates.applyKeyHash(rowKeyHash, composer, rowKeyHash, setKeyHash);
                    }
                    // The modifier is set last, after the key hash check, on the same node the
                    // earlier setters targeted.
                    NodeUpdates.set(composer, UiNodeCompanion.setModifier, materialized);
                    // The CloudOff icon is built once and cached.
                    VectorImage icon = IconCache.cloudOff;
                    // On first use the cache field is null, so the path is built and stored. Later
                    // passes that find it set take the cached image directly and skip all the path
                    // work.
                    if (icon == null) {
                        // The four 24.0 size arguments match the 0 to 24 coordinate range used by
                        // every path command below.
                        VectorImageBuilder builder = new VectorImageBuilder("Outlined.CloudOff", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96);
                        // The path is filled with solid black; the visible colour is supplied as a
                        // tint when the icon is drawn.
                        SolidColorBrush fill = new SolidColorBrush(ColorValues.black);
                        PathCommands path = new PathCommands((byte) 1);
                        // The path holds three subpaths, each opened by moveTo and ended by close.
                        // Relative commands offset from the current point: after moveTo(24, 15),
                        // the first curveToRelative ends at 24 - 4.65 and 15 - 4.96, which is
                        // (19.35, 10.04).
                        path.moveTo(24.0f, 15.0f);
                        path.curveToRelative(0.0f, -2.64f, -2.05f, -4.78f, -4.65f, -4.96f);
                        path.curveTo(18.67f, 6.59f, 15.64f, 4.0f, 12.0f, 4.0f);
                        path.curveToRelative(-1.33f, 0.0f, -2.57f, 0.36f, -3.65f, 0.97f);
                        path.lineToRelative(1.49f, 1.49f);
                        path.curveTo(10.51f, 6.17f, 11.23f, 6.0f, 12.0f, 6.0f);
                        path.curveToRelative(3.04f, 0.0f, 5.5f, 2.46f, 5.5f, 5.5f);
                        path.verticalLineToRelative(0.5f);
                        // horizontalLineTo is absolute, moving to x = 19 while keeping the current
                        // y.
                        path.horizontalLineTo(19.0f);
                        path.curveToRelative(1.66f, 0.0f, 3.0f, 1.34f, 3.0f, 3.0f);
                        path.curveToRelative(0.0f, 0.99f, -0.48f, 1.85f, -1.21f, 2.4f);
                        path.lineToRelative(1.41f, 1.41f);
                        path.curveToRelative(1.09f, -0.92f, 1.8f, -2.27f, 1.8f, -3.81f);
                        path.close();
                        // The second subpath starts at (4.41, 3.86) and returns to that same point
                        // with lineTo before closing.
                        path.moveTo(4.41f, 3.86f);
                        path.lineTo(3.0f, 5.27f);
                        path.lineToRelative(2.77f, 2.77f);
                        path.horizontalLineToRelative(-0.42f);
                        path.curveTo(2.34f, 8.36f, 0.0f, 10.91f, 0.0f, 14.0f);
                        path.curveToRelative(0.0f, 3.31f, 2.69f, 6.0f, 6.0f, 6.0f);
                        path.horizontalLineToRelative(11.73f);
                        path.lineToRelative(2.0f, 2.0f);
                        path.lineToRelative(1.41f, -1.41f);
                        path.lineTo(4.41f, 3.86f);
                        path.close();
                        // In the third subpath reflectiveCurveToRelative mirrors the previous
                        // curve's second control point, giving a smooth join with the curve just
                        // before it.
                        path.moveTo(6.0f, 18.0f);
                        path.curveToRelative(-2.21f, 0.0f, -4.0f, -1.79f, -4.0f, -4.0f);
                        path.reflectiveCurveToRelative(1.79f, -4.0f, 4.0f, -4.0f);
                        path.horizontalLineToRelative(1.73f);
                        path.lineToRelative(8.0f, 8.0f);
                        path.horizontalLineTo(6.0f);
                        path.close();
                        // The collected path nodes are added with the black fill; the builder is
                        // then built once and the image written to the cache field.
                        VectorImageBuilder.addPath(builder, path.nodes, fill);
                        icon = builder.build();
                        IconCache.cloudOff = icon;
                    }
                    CompositionKey colorsKey = ColorSchemeLocal.KEY;
                    // The tint is read from the colour scheme through its composition local key on
                    // each pass, so the shared cached image still follows the current scheme.
                    IconView.icon(icon, null, null, ((AppColorScheme) composer.consume(colorsKey)).iconTint, composer, 48, 4);
                    // The column sits inside the row and spaces its two texts 4 units apart.
                    ColumnMeasurePolicy columnPolicy = ColumnPolicies.columnMeasurePolicy(new SpacedArrangement(4.0f, new SpacingLambda((byte) 0)), Alignments.columnAlignment, composer, 6);
                    // Read afresh for the column node rather than reusing rowKeyHash.
                    int columnKeyHash = Long.hashCode(composer.compoundKeyHash);
                    LocalValueMap currentCompositionLocalMap2 = composer.currentLocalMap();
                    MaterializedModifier materialized2 = ModifierMaterializer.materialize(composer, modifier);
                    // Opens the column's node group inside the row, using the same factory and the
                    // same setter order as the row node.
                    composer.startReusableNode();
                    if (composer.inserting) {
                        composer.createNode(nodeFactory);
                    } else {
                        composer.useNode();
                    }
                    NodeUpdates.set(composer, UiNodeCompanion.setMeasurePolicy, columnPolicy);
                    NodeUpdates.set(composer, UiNodeCompanion.setLocalMap, currentCompositionLocalMap2);
                    // Same rule as the row: the hash is written on insertion or when the
                    // remembered value differs, and an unchanged hash causes no write.
                    if (composer.inserting || !Equality.areEqual(composer.rememberedValue(), Integer.valueOf(columnKeyHash))) {
                        KeyHashUpdates.applyKeyHash(columnKeyHash, composer, columnKeyHash, setKeyHash);
                    }
                    NodeUpdates.set(composer, UiNodeCompanion.setModifier, materialized2);
                    // Heading of the column, drawn with the header font weight and otherwise
                    // default styling.
                    TextLabel.text("Учебные данные Teachbase", null, 0L, 0L, FontWeights.headerWeight, 0L, null, 0L, 0, false, 0, 0, null, composer, 1572870, 0, 262078);
                    // The caption style is read from the typography local and applied to the
                    // description below, together with the scheme's secondary text colour.
                    TypeStyle bodyStyle = ((AppTypography) composer.consume(TypographyLocal.KEY)).captionStyle;
                    TextLabel.text("Активные и архивные программы находятся автоматически после входа. Работы и материалы загружаются постепенно в фоне.", null, ((AppColorScheme) composer.consume(colorsKey)).secondaryText, 0L, null, 0L, null, 0L, 0, false, 0, 0, bodyStyle, composer, 6, 0, 131066);
                    // The two end calls pair with the two startReusableNode calls in reverse
                    // order: this one closes the column, the next closes the row.
                    composer.end(true);
                    composer.end(true);
                } else {
                    // A skipped pass leaves the existing row, icon and column untouched and does
                    // not touch the icon cache.
                    composer.skipToGroupEnd();
                }
                // Only the composer's node tree is changed by this branch; the caller receives the
                // unit value.
                return unit;
            case 2:
                // Row-scope content for a button: emits a single cancel label with default
                // styling.
                RowContentScope scope2 = (RowContentScope) obj;
                UiComposer composer2 = (UiComposer) obj2;
                int intValue2 = ((Integer) obj3).intValue();
                // Same flag test as the other content branches; a skipped pass emits nothing.
                if (composer2.shouldExecute(intValue2 & 1, (intValue2 & 17) != 16)) {
                    TextLabel.text("Отмена", null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, composer2, 6, 0, 262142);
                } else {
                    composer2.skipToGroupEnd();
                }
                return unit;
            case 3:
                // Row-scope content emitting a label for saving the current selection.
                RowContentScope scope3 = (RowContentScope) obj;
                UiComposer composer3 = (UiComposer) obj2;
                int intValue3 = ((Integer) obj3).intValue();
                if (composer3.shouldExecute(intValue3 & 1, (intValue3 & 17) != 16)) {
                    TextLabel.text("Сохранить выбор", null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, composer3, 6, 0, 262142);
                } else {
                    composer3.skipToGroupEnd();
                }
                return unit;
            case 4:
                // Row-scope content emitting a label for disabling access.
                RowContentScope scope4 = (RowContentScope) obj;
                UiComposer composer4 = (UiComposer) obj2;
                int intValue4 = ((Integer) obj3).intValue();
                if (composer4.shouldExecute(intValue4 & 1, (intValue4 & 17) != 16)) {
                    TextLabel.text("Отключить доступ", null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, composer4, 6, 0, 262142);
                } else {
                    composer4.skipToGroupEnd();
                }
                return unit;
            case 5:
                ColumnContentScope scope5 = (ColumnContentScope) obj;
                UiComposer composer5 = (UiComposer) obj2;
                int intValue5 = ((Integer) obj3).intValue();
                // Emits three labels in order: a title in headline style and title weight, then
                // two caption-style paragraphs in the scheme's secondary text colour.
                if (composer5.shouldExecute(intValue5 & 1, (intValue5 & 17) != 16)) {
                    // The typography key is read once into a local and consumed three times, once
                    // for each label's style.
                    CompositionKey typographyKey = TypographyLocal.KEY;
                    TypeStyle headline = ((AppTypography) composer5.consume(typographyKey)).headlineStyle;
                    TextLabel.text("GPT-6 Luna", null, 0L, 0L, FontWeights.titleWeight, 0L, null, 0L, 0, false, 0, 0, headline, composer5, 1572870, 0, 131006);
                    TypeStyle caption = ((AppTypography) composer5.consume(typographyKey)).captionStyle;
                    // The colour scheme is consumed separately for each paragraph, and both take
                    // its secondary text colour.
                    TextLabel.text("Личный API-ключ не нужен. Запросы проходят через московский сервер и закрытый GPT-мост. Для доступа требуется вход в Teachbase.", null, ((AppColorScheme) composer5.consume(ColorSchemeLocal.KEY)).secondaryText, 0L, null, 0L, null, 0L, 0, false, 0, 0, caption, composer5, 6, 0, 131066);
                    TypeStyle caption2 = ((AppTypography) composer5.consume(typographyKey)).captionStyle;
                    TextLabel.text("Передача учебных данных в OpenAI по умолчанию выключена. Разрешить отдельные разделы можно во вкладке GPT.", null, ((AppColorScheme) composer5.consume(ColorSchemeLocal.KEY)).secondaryText, 0L, null, 0L, null, 0L, 0, false, 0, 0, caption2, composer5, 6, 0, 131066);
                } else {
                    composer5.skipToGroupEnd();
                }
                return unit;
            case 6:
                // Row-scope content emitting a label for opening the profile.
                RowContentScope scope6 = (RowContentScope) obj;
                UiComposer composer6 = (UiComposer) obj2;
                int intValue6 = ((Integer) obj3).intValue();
                if (composer6.shouldExecute(intValue6 & 1, (intValue6 & 17) != 16)) {
                    TextLabel.text("Открыть профиль", null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, composer6, 6, 0, 262142);
                } else {
                    composer6.skipToGroupEnd();
                }
                return unit;
            case 7:
                // Row-scope content emitting a close label.
                RowContentScope scope7 = (RowContentScope) obj;
                UiComposer composer7 = (UiComposer) obj2;
                int intValue7 = ((Integer) obj3).intValue();
                if (composer7.shouldExecute(intValue7 & 1, (intValue7 & 17) != 16)) {
                    TextLabel.text("Закрыть", null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, composer7, 6, 0, 262142);
                } else {
                    composer7.skipToGroupEnd();
                }
                return unit;
            case 8:
                // Row-scope content emitting a label for deleting history.
                RowContentScope scope8 = (RowContentScope) obj;
                UiComposer composer8 = (UiComposer) obj2;
                int intValue8 = ((Integer) obj3).intValue();
                if (composer8.shouldExecute(intValue8 & 1, (intValue8 & 17) != 16)) {
                    TextLabel.text("Удалить историю", null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, composer8, 6, 0, 262142);
                } else {
                    composer8.skipToGroupEnd();
                }
                return unit;
            case 9:
                // Lazy-list item content: an empty-state message saying there are no chats yet.
                LazyItemContentScope scope9 = (LazyItemContentScope) obj;
                UiComposer composer9 = (UiComposer) obj2;
                int intValue9 = ((Integer) obj3).intValue();
                if (composer9.shouldExecute(intValue9 & 1, (intValue9 & 17) != 16)) {
                    TextLabel.text("Чатов пока нет", null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, composer9, 6, 0, 262142);
                } else {
                    composer9.skipToGroupEnd();
                }
                return unit;
            case 10:
                // Row-scope content emitting a delete label.
                RowContentScope scope10 = (RowContentScope) obj;
                UiComposer composer10 = (UiComposer) obj2;
                int intValue10 = ((Integer) obj3).intValue();
                if (composer10.shouldExecute(intValue10 & 1, (intValue10 & 17) != 16)) {
                    TextLabel.text("Удалить", null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, composer10, 6, 0, 262142);
                } else {
                    composer10.skipToGroupEnd();
                }
                return unit;
            case 11:
                // Row-scope content emitting a sign-out label that names the service.
                RowContentScope scope11 = (RowContentScope) obj;
                UiComposer composer11 = (UiComposer) obj2;
                int intValue11 = ((Integer) obj3).intValue();
                if (composer11.shouldExecute(intValue11 & 1, (intValue11 & 17) != 16)) {
                    TextLabel.text("Выйти из Teachbase", null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, composer11, 6, 0, 262142);
                } else {
                    composer11.skipToGroupEnd();
                }
                return unit;
            case 12:
                // Row-scope content emitting a label for downloading an update.
                RowContentScope scope12 = (RowContentScope) obj;
                UiComposer composer12 = (UiComposer) obj2;
                int intValue12 = ((Integer) obj3).intValue();
                if (composer12.shouldExecute(intValue12 & 1, (intValue12 & 17) != 16)) {
                    TextLabel.text("Скачать обновление", null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, composer12, 6, 0, 262142);
                } else {
                    composer12.skipToGroupEnd();
                }
                return unit;
            case 13:
                // Lazy-list item heading for teacher sign-in, styled with the title style consumed
                // from the typography local during this pass.
                LazyItemContentScope scope13 = (LazyItemContentScope) obj;
                UiComposer composer13 = (UiComposer) obj2;
                int intValue13 = ((Integer) obj3).intValue();
                if (composer13.shouldExecute(intValue13 & 1, (intValue13 & 17) != 16)) {
                    TextLabel.text("Вход учителя", null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, ((AppTypography) composer13.consume(TypographyLocal.KEY)).titleStyle, composer13, 6, 0, 131070);
                } else {
                    composer13.skipToGroupEnd();
                }
                return unit;
            case 14:
                // Lazy-list item with sign-in instructions in default styling.
                LazyItemContentScope scope14 = (LazyItemContentScope) obj;
                UiComposer composer14 = (UiComposer) obj2;
                int intValue14 = ((Integer) obj3).intValue();
                if (composer14.shouldExecute(intValue14 & 1, (intValue14 & 17) != 16)) {
                    TextLabel.text("Войдите с учётной записью Teachbase, у которой есть права на учительские курсы.", null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, composer14, 6, 0, 262142);
                } else {
                    composer14.skipToGroupEnd();
                }
                return unit;
            case 15:
                // Row-scope content emitting a sign-in label.
                RowContentScope scope15 = (RowContentScope) obj;
                UiComposer composer15 = (UiComposer) obj2;
                int intValue15 = ((Integer) obj3).intValue();
                if (composer15.shouldExecute(intValue15 & 1, (intValue15 & 17) != 16)) {
                    TextLabel.text("Войти", null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, composer15, 6, 0, 262142);
                } else {
                    composer15.skipToGroupEnd();
                }
                return unit;
            case 16:
                // Lazy-list item heading for the class schedule, in title style.
                LazyItemContentScope scope16 = (LazyItemContentScope) obj;
                UiComposer composer16 = (UiComposer) obj2;
                int intValue16 = ((Integer) obj3).intValue();
                if (composer16.shouldExecute(intValue16 & 1, (intValue16 & 17) != 16)) {
                    TextLabel.text("Расписание классов", null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, ((AppTypography) composer16.consume(TypographyLocal.KEY)).titleStyle, composer16, 6, 0, 131070);
                } else {
                    composer16.skipToGroupEnd();
                }
                return unit;
            case 17:
                // Lazy-list item heading for the teacher-rights check, in title style.
                LazyItemContentScope scope17 = (LazyItemContentScope) obj;
                UiComposer composer17 = (UiComposer) obj2;
                int intValue17 = ((Integer) obj3).intValue();
                if (composer17.shouldExecute(intValue17 & 1, (intValue17 & 17) != 16)) {
                    TextLabel.text("Проверка прав учителя", null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, ((AppTypography) composer17.consume(TypographyLocal.KEY)).titleStyle, composer17, 6, 0, 131070);
                } else {
                    composer17.skipToGroupEnd();
                }
                return unit;
            case 18:
                // Lazy-list item explaining that teacher data opens only after the server confirms
                // the rights.
                LazyItemContentScope scope18 = (LazyItemContentScope) obj;
                UiComposer composer18 = (UiComposer) obj2;
                int intValue18 = ((Integer) obj3).intValue();
                if (composer18.shouldExecute(intValue18 & 1, (intValue18 & 17) != 16)) {
                    TextLabel.text("Учительские данные открываются только после подтверждения прав сервером Teachbase.", null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, composer18, 6, 0, 262142);
                } else {
                    composer18.skipToGroupEnd();
                }
                return unit;
            case 19:
                // Row-scope content emitting a short sign-out label.
                RowContentScope scope19 = (RowContentScope) obj;
                UiComposer composer19 = (UiComposer) obj2;
                int intValue19 = ((Integer) obj3).intValue();
                if (composer19.shouldExecute(intValue19 & 1, (intValue19 & 17) != 16)) {
                    TextLabel.text("Выйти", null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, composer19, 6, 0, 262142);
                } else {
                    composer19.skipToGroupEnd();
                }
                return unit;
            case 20:
                // Lazy-list item noting which class schedule is connected and that other classes
                // come later.
                LazyItemContentScope scope20 = (LazyItemContentScope) obj;
                UiComposer composer20 = (UiComposer) obj2;
                int intValue20 = ((Integer) obj3).intValue();
                if (composer20.shouldExecute(intValue20 & 1, (intValue20 & 17) != 16)) {
                    TextLabel.text("Подключено расписание 9 класса. Остальные классы появятся после добавления проверенных источников.", null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, composer20, 6, 0, 262142);
                } else {
                    composer20.skipToGroupEnd();
                }
                return unit;
            case 21:
                // Row-scope content emitting a label for refreshing the schedule.
                RowContentScope scope21 = (RowContentScope) obj;
                UiComposer composer21 = (UiComposer) obj2;
                int intValue21 = ((Integer) obj3).intValue();
                if (composer21.shouldExecute(intValue21 & 1, (intValue21 & 17) != 16)) {
                    TextLabel.text("Обновить расписание", null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, composer21, 6, 0, 262142);
                } else {
                    composer21.skipToGroupEnd();
                }
                return unit;
            case 22:
                // Lazy-list item heading for teacher courses, in title style.
                LazyItemContentScope scope22 = (LazyItemContentScope) obj;
                UiComposer composer22 = (UiComposer) obj2;
                int intValue22 = ((Integer) obj3).intValue();
                if (composer22.shouldExecute(intValue22 & 1, (intValue22 & 17) != 16)) {
                    TextLabel.text("Учительские курсы", null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, ((AppTypography) composer22.consume(TypographyLocal.KEY)).titleStyle, composer22, 6, 0, 131070);
                } else {
                    composer22.skipToGroupEnd();
                }
                return unit;
            case 23:
                // Lazy-list item subtitle describing the courses available to the signed-in
                // account.
                LazyItemContentScope scope23 = (LazyItemContentScope) obj;
                UiComposer composer23 = (UiComposer) obj2;
                int intValue23 = ((Integer) obj3).intValue();
                if (composer23.shouldExecute(intValue23 & 1, (intValue23 & 17) != 16)) {
                    TextLabel.text("Курсы, доступные вашей учётной записи Teachbase", null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, composer23, 6, 0, 262142);
                } else {
                    composer23.skipToGroupEnd();
                }
                return unit;
            case 24:
                // Lazy-list item shown as the empty result when no courses are found.
                LazyItemContentScope scope24 = (LazyItemContentScope) obj;
                UiComposer composer24 = (UiComposer) obj2;
                int intValue24 = ((Integer) obj3).intValue();
                if (composer24.shouldExecute(intValue24 & 1, (intValue24 & 17) != 16)) {
                    TextLabel.text("Курсы не найдены.", null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, composer24, 6, 0, 262142);
                } else {
                    composer24.skipToGroupEnd();
                }
                return unit;
            case 25:
                // Row-scope content emitting a short refresh label.
                RowContentScope scope25 = (RowContentScope) obj;
                UiComposer composer25 = (UiComposer) obj2;
                int intValue25 = ((Integer) obj3).intValue();
                if (composer25.shouldExecute(intValue25 & 1, (intValue25 & 17) != 16)) {
                    TextLabel.text("Обновить", null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, composer25, 6, 0, 262142);
                } else {
                    composer25.skipToGroupEnd();
                }
                return unit;
            case 26:
                // Lazy-list item heading for the teacher profile, in title style.
                LazyItemContentScope scope26 = (LazyItemContentScope) obj;
                UiComposer composer27 = (UiComposer) obj2;
                int intValue27 = ((Integer) obj3).intValue();
                if (composer27.shouldExecute(intValue27 & 1, (intValue27 & 17) != 16)) {
                    TextLabel.text("Профиль учителя", null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, ((AppTypography) composer27.consume(TypographyLocal.KEY)).titleStyle, composer27, 6, 0, 131070);
                } else {
                    composer27.skipToGroupEnd();
                }
                return unit;
            default:
                // Reached by index 27 and by every other value not listed above, negative bytes
                // included; it emits a lazy-list message confirming teacher rights and noting that
                // schedules cover only connected classes.
                LazyItemContentScope defaultScope = (LazyItemContentScope) obj;
                UiComposer composer26 = (UiComposer) obj2;
                int intValue26 = ((Integer) obj3).intValue();
                // The same flag test applies here, so an unlisted index still skips its group when
                // shouldExecute returns false.
                if (composer26.shouldExecute(intValue26 & 1, (intValue26 & 17) != 16)) {
                    TextLabel.text("Права учителя подтверждены Teachbase. Расписания доступны только для подключённых классов.", null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, composer26, 6, 0, 262142);
                } else {
                    composer26.skipToGroupEnd();
                }
                return unit;
        }
    }
}
