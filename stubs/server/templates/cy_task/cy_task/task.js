/* Task page templates (stand-in): each page calls the SDK's "offer" module through window.OfferBridge,
   which the SDK injects when the page has loaded, and then calls onBridgeReady(). */
function offer(method, arg) {
    return OfferBridge.call('offer', method, arg == null ? '' : arg);
}
function parse(text) {
    try { return JSON.parse(text); } catch (e) { return null; }
}
function el(tag, text, cls) {
    var e = document.createElement(tag);
    if (text != null) e.textContent = text;
    if (cls) e.className = cls;
    return e;
}
function img(src, cls) {
    var e = document.createElement('img');
    if (src) e.src = src;
    e.className = cls || 'icon';
    return e;
}
function reward(t) {
    return '+' + t.rewards_count + ' ' + (t.rewards_name || t.coinUnit || '');
}
/* task list: header, then one row per task; a tap opens the task */
function showList() {
    var head = parse(offer('getHeadAttribute')) || {};
    var box = document.getElementById('head');
    box.style.background = head.backgroudColor || '#DC2625';
    box.appendChild(el('h1', head.headTitle));
    box.appendChild(el('p', head.headDetail));
    var data = parse(offer('getOfferDatas')) || {list: []};
    var list = document.getElementById('list');
    data.list.forEach(function (t) {
        var row = el('li', null, 'task');
        row.appendChild(img(t.icon));
        row.appendChild(el('b', t.title));
        row.appendChild(el('span', reward(t), 'reward'));
        row.onclick = function () { offer('gotoTaskDetial', t.id); };
        list.appendChild(row);
    });
}
/* task detail: texts, copy, start, rule, back to the list */
function showDetail() {
    var t = parse(offer('getTaskDetailData')) || {};
    var box = document.getElementById('detail');
    box.appendChild(img(t.icon));
    box.appendChild(el('h1', t.title));
    box.appendChild(el('p', t.detail_describe || t.sdesc));
    box.appendChild(el('p', reward(t), 'reward'));
    if (t.detail_copy) {
        var copy = el('button', t.detail_copy);
        copy.onclick = function () { offer('copyToClipboard', t.id); };
        box.appendChild(copy);
    }
    var start = el('button', t.action_name || t.earnRewards, 'start');
    start.onclick = function () { offer('startAction', t.id); };
    box.appendChild(start);
    var rule = el('a', t.TaskDescTips);
    rule.onclick = function () { offer('showRuleDetailCallBack'); document.getElementById('rule').style.display = 'block'; };
    box.appendChild(rule);
    document.getElementById('rule').textContent = t.rule;
    var back = el('a', '<');
    back.onclick = function () { offer('gotoOffer', t.id); };
    box.insertBefore(back, box.firstChild);
}
function hideRule() {
    document.getElementById('rule').style.display = 'none';
}
/* one task in a pop-up, interstitial, banner or native view; a tap starts it */
function showOne(getter, image) {
    var t = parse(offer(getter)) || {};
    var box = document.getElementById('task');
    if (image && t[image]) box.appendChild(img(t[image], 'promote'));
    else box.appendChild(img(t.icon));
    box.appendChild(el('b', t.title));
    box.appendChild(el('span', reward(t), 'reward'));
    var start = el('button', t.action_name || t.earnRewards, 'start');
    start.onclick = function () { offer('startExcuteTask', JSON.stringify({enterType: t.enterType})); };
    box.appendChild(start);
}
