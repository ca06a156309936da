/*
 * Stores several children's data in one document, holding the fields shared by the whole family
 * once and each child's own data separately. Actions come in through applyDocAction. Adding and
 * removing a child change the child list directly. Every other action is run by the single-child
 * engine over the view from viewOf, and withView writes the result back. migrate and parseDoc read
 * stored JSON of either shape into a Doc, and docJson and writeDoc write it back out in the nested
 * shape.
 */
@file:JvmName("ChildrenKt")

package app.renridex.core

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.longOrNull
import kotlinx.serialization.json.put
import kotlin.random.Random
import kotlinx.datetime.TimeZone

/*
 * One document, several children.
 *
 * A DOCUMENT is everything we store: what is shared BETWEEN the parents (who
 * they are, their feed-unit preference) and the list of CHILDREN, each carrying
 * its own data.
 *
 * The single-child rules speak ONE child's language. This layer sits around
 * them: it builds the view a child's engine needs out of the document, runs the
 * engine over it, and writes anything that belongs to the whole family
 * (parents, feed unit) back up.
 */

/** The id of the child an action targets; null means the first child. */
fun actionChild(action: JsonObject): String? {
	val c = action["child"]
	// A non-string primitive such as a number yields null, so the action falls through to the
	// first child.
	if (c is JsonPrimitive) return if (c.isString) c.content else null
	return null
}

/** Applies one action to the document. [now] also stamps a generated child id;
 *  [zone] and [ids] are passed on to [applyAction].
 */
@Throws(ActionError::class)
fun applyDocAction(
	doc: Doc,
	action: JsonObject,
	now: Long,
	zone: TimeZone,
	ids: IdSource = randomIds,
): Doc {
	// Only adding and removing a child work on the child list; every other type goes to one
	// child's engine.
	when ((action["type"] as? JsonPrimitive)?.content) {
		"childAdd" -> return childAdd(doc, action, now, zone, ids)
		"childRemove" -> return childRemove(doc, action)
	}
	val childId = actionChild(action)
	val data = viewOf(doc, childId) ?: throw ActionError("Child not found")
	// The engine gets the action without its child selector, in the shape it expects for a single
	// child.
	val next = applyAction(data, JsonObject(action - "child"), now, zone, ids)
	// Passing the same view that the engine ran on lets withView detect "no change" by comparing
	// against exactly that input.
	return withView(doc, childId, next, data)
}

/** The base36 timestamp part of a generated child id. */
private fun base36(value: Long): String = value.toString(36)

@Throws(ActionError::class)
private fun childAdd(doc: Doc, action: JsonObject, now: Long, zone: TimeZone, ids: IdSource): Doc {
	// A non-string id counts as absent and is replaced with a generated one below.
	var clientId: String? = (action["id"] as? JsonPrimitive)?.takeIf { it.isString }?.content
	// An id already in the document means this add was already applied.
	if (clientId != null && doc.children.any { it.id == clientId }) return doc
	// The limit is checked after the replay test, so re-sending an add that was already applied at
	// the limit returns the document unchanged instead of failing.
	if (doc.children.size >= CHILDREN_MAX) throw ActionError("Up to $CHILDREN_MAX children")
	// The name is checked before anything is built, so a bad name leaves the document as it was.
	val babyName = cleanName(action["name"])
	// An explicit null twinOf is a twin of NOBODY, not an absent field.
	val twinOfRaw = action["twinOf"]
	val twinOfId = (twinOfRaw?.takeIf { it !is JsonNull } as? JsonPrimitive)?.content
	val twinOf = if (twinOfId != null) doc.children.find { it.id == twinOfId } else null
	// A twinOf that names no existing child is refused rather than stored as a dangling pointer.
	if (twinOfId != null && twinOf == null) throw ActionError("Child not found")
	if (clientId == null || !CLIENT_ID.matches(clientId)) {
		val ts = base36(now)
		val rand = StringBuilder()
		// With now = 1000, base36 gives "rs", so an id looks like "c_rs" followed by four random
		// characters.
		repeat(4) { rand.append("0123456789abcdefghijklmnopqrstuvwxyz"[Random.nextInt(36)]) }
		clientId = "c_$ts${rand}"
	}
	// A twin starts from the other twin's settings, so two cots need not be
	// configured from scratch - but never its LEDGER.
	val twinSettings = twinOf?.data?.settings
	val baseSettings: Settings =
		if (twinSettings != null) {
			// Only these fields are copied; the name comes from the action's patch, and the family
			// fields are stripped by sliceOf.
			Settings(
				babySex = twinSettings.babySex,
				birthDate = twinSettings.birthDate,
				bedtimeEarliest = twinSettings.bedtimeEarliest,
				bedtimeLatest = twinSettings.bedtimeLatest,
				earliestWake = twinSettings.earliestWake,
				bedtimeModeFrom = twinSettings.bedtimeModeFrom,
				logFeeds = twinSettings.logFeeds,
				dueDate = twinSettings.dueDate,
				wakeGoal = twinSettings.wakeGoal,
				napCap = twinSettings.napCap,
				lastNapCap = twinSettings.lastNapCap,
				alerts = twinSettings.alerts,
			)
		} else {
			Settings()
		}
	// The new child goes at the end of the list, so the first child (the default target) does not
	// change.
	val grown =
		Doc(
			version = doc.version,
			family = doc.family,
			children = doc.children + newChild(clientId, baseSettings).copy(twinOf = twinOf?.id),
		)
	// The action's "sex" key is renamed to the settings key "babySex"; absent keys stay out of the
	// patch.
	val patch = buildJsonObject {
		put("babyName", babyName)
		action["sex"]?.let { put("babySex", it) }
		action["birthDate"]?.let { put("birthDate", it) }
		action["dueDate"]?.let { put("dueDate", it) }
	}
	val sex = patch["babySex"]
	// A null sex is allowed through, and any other value must be a primitive listed in SEXES.
	if (sex != null && sex !is JsonNull && (sex as? JsonPrimitive)?.content !in SEXES) throw ActionError("Pick girl, boy or not saying")
	val settingsAction = buildJsonObject {
		put("type", "settings")
		put("child", clientId)
		put("patch", patch)
	}
	// The details are applied as an ordinary settings action on the grown document, so they go
	// through the engine's own checks. If that throws, the caller still holds the unchanged doc.
	return applyDocAction(grown, settingsAction, now, zone, ids)
}

/** The twinOf pointer is taken as given.
 */
private fun childFrom(json: JsonObject): Child {
	// Without an id the child falls back to "c_1", the same value as FIRST_CHILD.
	val id = (json["id"] as? JsonPrimitive)?.content ?: FIRST_CHILD
	val rawTwin = json["twinOf"]
	val twin = (rawTwin as? JsonPrimitive)?.takeIf { it.isString }?.content
	// The document-level keys are removed so that only the child's own data is decoded.
	val slice = napsJson.decodeFromJsonElement(NapsData.serializer(), JsonObject(json - "id" - "twinOf" - "version"))
	return sliceOf(slice, id, twin)
}

/**
 * A light list for choosing a child, built from each child's stored settings.
 */
fun childList(doc: Doc): List<ChildInfo> = doc.children.map {
	ChildInfo(
		id = it.id,
		name = it.data.settings.babyName,
		sex = it.data.settings.babySex,
		birthDate = it.data.settings.birthDate,
		twinOf = it.twinOf,
	)
}

fun childOf(doc: Doc, id: String?): Child? {
	// A null id selects the first child; an empty list gives null.
	if (id == null) return doc.children.firstOrNull()
	return doc.children.find { it.id == id }
}

@Throws(ActionError::class)
private fun childRemove(doc: Doc, action: JsonObject): Doc {
	val id = (action["id"] as? JsonPrimitive)?.content
	// An unknown id is reported before the last-child rule is applied.
	doc.children.find { it.id == id } ?: throw ActionError("Child not found")
	if (doc.children.size == 1) throw ActionError("The only child can't be removed")
	// Its partner points at nobody: an unpaired child, not a pointer to a ghost.
	return doc.copy(
		children = doc.children
			.filter { it.id != id }
			.map { c -> if (c.twinOf == id) c.copy(twinOf = null) else c },
	)
}

/** A child's own settings: the family-level fields (parents, feed unit) are
 *  reset to their defaults. */
private fun childSettings(settings: Settings): Settings = settings.copy(
	parents = emptyList(),
	feedUnit = Settings().feedUnit,
)

/** A child's name, trimmed and with inner whitespace collapsed. */
@Throws(ActionError::class)
private fun cleanName(v: JsonElement?): String {
	// A missing or non-string name becomes empty and fails as "Add a name"; "  Ada   Lee " becomes
	// "Ada Lee".
	val s = ((v as? JsonPrimitive)?.takeIf { it.isString }?.content ?: "")
		.trim()
		.replace(Regex("\\s+"), " ")
	if (s.isEmpty()) throw ActionError("Add a name")
	// The length is counted after trimming and collapsing spaces.
	if (s.length > NAME_MAX) throw ActionError("Name is too long (30 characters at most)")
	return s
}

/** The stored shape: family fields at the top level, each child's own slice
 *  nested under `children`.
 */
fun docJson(doc: Doc): JsonObject {
	// The child's data is encoded in full, then reshaped below.
	val children = doc.children.map { ch ->
		val slim = napsJson.encodeToJsonElement(NapsData.serializer(), ch.data) as JsonObject
		val slimSettings = slim["settings"] as JsonObject
		buildJsonObject {
			put("id", ch.id)
			ch.twinOf?.let { tw -> put("twinOf", tw) }
			for ((key, value) in slim.entries) {
				// The version is written once at the top level, and settings are written below
				// without their family fields.
				if (key == "version" || key == "settings") continue
				put(key, value)
			}
			put("settings", JsonObject(slimSettings - "parents" - "feedUnit"))
		}
	}
	return buildJsonObject {
		put("version", doc.version)
		put("family", napsJson.encodeToJsonElement(Family.serializer(), doc.family))
		put("children", JsonArray(children))
	}
}

/**
 * A fresh document holding one default child under FIRST_CHILD.
 */
fun emptyDoc(): Doc = migrate(NapsData())

private fun familyOf(settings: Settings?) = Family(
	parents = settings?.parents ?: emptyList(),
	feedUnit = settings?.feedUnit ?: Settings().feedUnit,
)

/** A new child's slice with the given settings.
 */
private fun newChild(id: String, prior: Settings = Settings()): Child = sliceOf(NapsData(settings = prior), id)

/** A document's text in. Parse and migration errors reach the caller.
 */
fun parseDoc(text: String): Doc = migrate(napsJson.parseToJsonElement(text))

/**
 * Every stored slice carries version 1 and has no family fields of its own.
 */
private fun sliceOf(data: NapsData, id: String, twinOf: String? = null): Child = Child(
	id = id,
	twinOf = twinOf,
	data = data.copy(version = 1, settings = childSettings(data.settings)), // strip family fields
)

/** The view a single-child engine runs over. Family fields come from the
 *  document, so the engine always sees a family's shared truth,
 *  whichever child is selected.
 */
fun viewOf(doc: Doc, id: String?): NapsData? {
	// An unknown id returns null, which applyDocAction reports as "Child not found".
	val child = childOf(doc, id) ?: return null
	return child.data.copy(
		version = 1,
		settings = child.data.settings.copy(
			parents = doc.family.parents,
			feedUnit = doc.family.feedUnit,
		),
	)
}

/**
 * Write an action's result back. Only THIS child's slice moves; family fields
 * are pulled into the document only when the action changed the settings -
 * every other action leaves the document's `family` untouched.
 */
fun withView(doc: Doc, id: String?, next: NapsData, data: NapsData? = viewOf(doc, id)): Doc {
	val target = childOf(doc, id) ?: throw ActionError("Child not found")
	// When the engine's result equals its input, the same Doc instance is returned.
	if (next == data) return doc // nothing changed
	// If only non-settings data changed, the family stays as it was and the child keeps its stored
	// settings.
	val settingsUnchanged = next.settings == data?.settings
	return Doc(
		version = doc.version,
		family =
		if (settingsUnchanged) {
			doc.family
		} else {
			doc.family.copy(
				parents = next.settings.parents,
				feedUnit = next.settings.feedUnit,
			)
		},
		children = doc.children.map { c ->
			if (c === target) {
				// The child's id and twinOf are preserved; only its data is replaced.
				Child(
					id = c.id,
					twinOf = c.twinOf,
					data = next.copy(
						version = 1,
						// Settings untouched: keep the child's own.
						settings = if (settingsUnchanged) c.data.settings else childSettings(next.settings),
					),
				)
			} else {
				c
			}
		},
	)
}

/** The document as JSON text. */
fun writeDoc(doc: Doc): String = docJson(doc).toString()

/**
 * A document off disk, at whatever version it was last written, in the
 * current shape.
 */
fun migrate(element: JsonElement?): Doc {
	// Input that is not an object is read as an empty object, giving one default child.
	val m = element as? JsonObject ?: JsonObject(emptyMap())
	val vc = m["version"] as? JsonPrimitive
	val version: Int =
		if (vc != null) {
			// A version must parse AND fit in an Int; anything else reads as 1.
			val l = vc.longOrNull
			// For example, "3000000000" is outside the Int range, so it reads as version 1.
			if (l != null && l in Int.MIN_VALUE..Int.MAX_VALUE) l.toInt() else 1
		} else {
			1
		}
	// Older and current versions are accepted; only later ones throw.
	if (version > DOC_VERSION) error("This data was saved by a newer version of the app")
	val raw = m["children"]
	// A document without a child list is one child's data.
	if (raw !is JsonArray) {
		// In the single-child shape, the family fields are taken from that child's settings.
		val f = napsJson.decodeFromJsonElement(NapsData.serializer(), JsonObject(m - "version"))
		return Doc(version = DOC_VERSION, family = familyOf(f.settings), children = listOf(sliceOf(f, FIRST_CHILD)))
	}
	val family =
		(m["family"] as? JsonObject)?.let { napsJson.decodeFromJsonElement(Family.serializer(), it) } ?: Family()
	// Entries that are not objects are skipped, and an empty result still yields one default
	// child.
	return Doc(
		version = DOC_VERSION,
		family = family,
		children = raw.mapNotNull { item -> (item as? JsonObject)?.let { childFrom(it) } }.ifEmpty { listOf(newChild(FIRST_CHILD)) },
	)
}

/** A single-child document, as its only child. */
fun migrate(d: NapsData): Doc = Doc(
	version = DOC_VERSION,
	family = familyOf(d.settings),
	children = listOf(sliceOf(d, FIRST_CHILD)),
)

/** A client-generated child id.
 */
private val CLIENT_ID = Regex("^c_[a-z0-9]{4,24}$")

const val FIRST_CHILD = "c_1"

/**
 * Enforced only when a child is added.
 */
const val CHILDREN_MAX = 4

/** Versions through this are read; a later one is refused.
 */
const val DOC_VERSION = 2
