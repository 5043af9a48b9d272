/*
 * Rule engine of the engagement SDK (run by ruleengine/BkJsEngine through Duktape).
 * Java binds engineLogger.log(text) and engineListener.onActionReceived(name, actCamp, style,
 * data, timeout, skipAfter) / onAggregatesUpdate(aggMap) before this script runs.
 *
 * Live rule (from the inbox reply "liveRules"):
 *   {"ruleId": "r1", "type": 3, "subtype": 101, "count": 1, "activity": "Name", "actCamp": "act||camp",
 *    "style": {push payload shown when the app is in the background}, "timeout": 30, "skipAfter": "..."}
 * A rule fires when an event of its type (and subtype, when given) has been seen "count" times
 * (default 1); the per-rule counters ([{"ruleId", "count"}]) are the aggregate map kept by Java.
 * Inbox filtering: a notification with "platforms" is kept only when it lists the device's platform.
 * Journey (from the inbox reply "journeys"): {"journeyId": "j1", "type": 8, "requested": "id asked for
 *   ("" for any)", "mode": "i", "state": "active", "activityId": "the activity shown in its place: its
 *   id followed by its campaign id, as QuadaVan.getActivity(id, callback) takes it"}.
 */
var $BK$ = (function () {
    var rules = [];
    var aggMap = {};
    var surveyRules = [];
    var streak = [];
    var journeys = {};
    var journeyActions = {};

    function log(text) {
        if (typeof engineLogger !== 'undefined') { engineLogger.log(String(text)); }
    }

    function str(v) { return (v === undefined || v === null) ? 'undefined' : (typeof v === 'string' ? v : JSON.stringify(v)); }

    function aggList() {
        var list = [];
        for (var id in aggMap) { if (aggMap.hasOwnProperty(id)) { list.push({ruleId: id, count: aggMap[id]}); } }
        return list;
    }

    function matches(rule, event) {
        if (rule.type !== undefined && Number(rule.type) !== Number(event.type)) { return false; }
        if (rule.subtype !== undefined && String(rule.subtype) !== String(event.subtype)) { return false; }
        return true;
    }

    return {
        loadRules: function (json) {
            rules = JSON.parse(json) || [];
            log('rules loaded: ' + rules.length);
        },
        setSurveyRules: function (json) { surveyRules = JSON.parse(json) || []; },
        /* next question id for a survey answer: the first rule whose question and option match, else "" */
        evaluateSurveyResponse: function (json) {
            var answers = JSON.parse(json);
            var answer = (answers && answers.length) ? answers[0] : answers;
            for (var i = 0; i < surveyRules.length; i++) {
                var r = surveyRules[i];
                if (answer && String(r.question_id) === String(answer.question_id)
                        && (r.bit_value === undefined || Number(r.bit_value) === Number(answer.bit_value))) {
                    return String(r.next);
                }
            }
            return '';
        },
        setStreak: function (data) { streak = data || []; },
        getStreakData: function () { return JSON.stringify(streak); },
        processEvent: function (event) {
            for (var i = 0; i < rules.length; i++) {
                var rule = rules[i];
                if (!matches(rule, event)) { continue; }
                var id = String(rule.ruleId);
                aggMap[id] = (aggMap[id] || 0) + 1;
                if (typeof engineListener !== 'undefined') { engineListener.onAggregatesUpdate(JSON.stringify(aggList())); }
                if (aggMap[id] === Number(rule.count || 1) && typeof engineListener !== 'undefined') {
                    log('rule fired: ' + id);
                    engineListener.onActionReceived(str(rule.activity), str(rule.actCamp), str(rule.style),
                        JSON.stringify(event), str(rule.timeout), str(rule.skipAfter));
                }
            }
        },
        prepare: function (values, definitions, map) {
            aggMap = {};
            var list = map || [];
            for (var i = 0; i < list.length; i++) { aggMap[String(list[i].ruleId)] = Number(list[i].count || 0); }
        },
        Journey: {
            v: function () { return '1'; },
            /* an activity a journey has put in place of a requested one: {mode, state, activityId} */
            findAction: function (type, activityId) {
                var action = journeyActions[String(type) + '/' + activityId] || journeyActions[String(type) + '/'];
                return action ? JSON.stringify(action) : null;
            },
            recordEvent: function (json) { journeys.lastEvent = json; },
            activityResponse: function (json) { journeys.lastResponse = json; },
            userInfoUpdated: function (json) { journeys.user = json; },
            /* the journeys of the inbox reply (its "journeys") replace the ones held */
            clear: function (json) {
                journeyActions = {};
                var list = (JSON.parse(json) || {}).journeys || [];
                for (var i = 0; i < list.length; i++) {
                    var j = list[i];
                    journeyActions[String(j.type) + '/' + (j.requested || '')] = {mode: j.mode, state: j.state, activityId: j.activityId};
                }
            }
        }
    };
})();

function processEvent(json) { $BK$.processEvent(JSON.parse(json)); }

function processStreakData(json) { $BK$.setStreak(JSON.parse(json).streakData); }

function prepareAggregateMap(values, definitions, map) { $BK$.prepare(values, definitions, map); }

/*
 * The notifications (JSON array text) the device may show, for its platform info (JSON text).
 * A campaign's filter (one JSON object, e.g. {"platforms": ["Android"]}) comes back as it is when
 * it lets the device through, else as "" (RuleEngine.isRulesUpdateNeeded tests for empty text).
 */
function processInbox(notificationsJson, platformJson) {
    var parsed = JSON.parse(notificationsJson);
    var notifications = (parsed instanceof Array) ? parsed : (parsed ? [parsed] : []);
    var platform = JSON.parse(platformJson) || {};
    var kept = [];
    for (var i = 0; i < notifications.length; i++) {
        var n = notifications[i];
        if (!n.platforms || n.platforms.indexOf(platform.Platform) >= 0) { kept.push(n); }
    }
    if (!(parsed instanceof Array)) { return kept.length ? JSON.stringify(kept[0]) : ''; }
    return JSON.stringify(kept);
}
