/*
 * Script of the quiz question page (QZ01.TEMPLATE1). Each option is an element with class
 * "option" and its 0-based position in data-position; the body's data-question-type is
 * "SingleSelect" or "MultiSelect".
 *
 * A tap on an option asks the app through the link papertrell://onClick/quiz?optionPosition=N;
 * the app keeps the selection and shows it by calling setSelectOption(N), which toggles the
 * option (in single select a new choice clears the previous one).
 */
$(function () {
    $(document).on('click', '.option', function () {
        window.location.href = 'papertrell://onClick/quiz?optionPosition=' + $(this).attr('data-position');
    });
});

function setSelectOption(pos) {
    var option = $('.option[data-position="' + pos + '"]');
    if ($('body').attr('data-question-type') !== 'MultiSelect' && !option.hasClass('selected')) {
        $('.option.selected').removeClass('selected');
    }
    option.toggleClass('selected');
}
